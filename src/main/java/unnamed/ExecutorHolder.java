package unnamed;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;

/**
 * The store prices last read from billing, keyed by SKU: the formatted text and the amount, and
 * the currency they are in.
 */
public final class ExecutorHolder {

    public static ExecutorHolder instance;

    public final HashMap priceTexts = new HashMap();
    public final HashMap priceAmounts = new HashMap();
    public String currencyCode;

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    /** Keeps the price of one SKU; micros are millionths of the currency unit. */
    public synchronized void putPrice(String sku, String formattedPrice, long priceAmountMicros, String currency) {
        priceTexts.put(sku, formattedPrice);
        priceAmounts.put(sku, priceAmountMicros / 1000000d);
        currencyCode = currency;
    }

    /** The amount in the store's currency, or a plain number while no currency is known. */
    public String formatPrice(double amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        String code = currencyCode;
        if (code == null) {
            format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            return format.format(amount);
        }
        try {
            format.setCurrency(Currency.getInstance(code));
        } catch (IllegalArgumentException e) {
            return code + " " + amount;
        }
        return format.format(amount);
    }
}

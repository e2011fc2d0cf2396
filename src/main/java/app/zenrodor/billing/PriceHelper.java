/*
 * Process-wide cache of product prices, kept as display strings and as numbers keyed by product
 * id, together with a currency code used to format amounts.
 */
package app.zenrodor.billing;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;

public class PriceHelper {
    public static PriceHelper sInstance;
    public HashMap<String, String> mHashPrices = new HashMap<>();
    public HashMap<String, Double> mHashPricesDouble = new HashMap<>();
    public String mCurrency;

    public static PriceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PriceHelper();
        }
        return sInstance;
    }

    public void addPrice(String id, String price) {
        // The first value stored for an id wins, and later calls for the same id are ignored.
        if (!mHashPrices.containsKey(id)) {
            mHashPrices.put(id, price);
        }
    }

    public void addPriceValue(String id, double value) {
        if (!mHashPricesDouble.containsKey(id)) {
            mHashPricesDouble.put(id, value);
        }
    }

    public String getPrice(String id) {
        // An unknown id gives an empty string here and NaN from getPriceValue.
        return mHashPrices.containsKey(id) ? mHashPrices.get(id) : "";
    }

    public Double getPriceValue(String id) {
        return mHashPricesDouble.containsKey(id) ? mHashPricesDouble.get(id) : Double.NaN;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String formatCurrency(double value) {
        // Returns null when no currency is set or the value is NaN, such as the result of
        // getPriceValue for an unknown id.
        if (TextUtils.isEmpty(getCurrency()) || Double.isNaN(value)) {
            return null;
        }
        try {
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            // With no fraction digits, 4.99 is rounded to 5 before the currency symbol is applied
            // in the default locale's pattern.
            numberFormat.setMaximumFractionDigits(0);
            // Currency.getInstance throws for an unrecognized code; the catch below turns that
            // into null.
            numberFormat.setCurrency(Currency.getInstance(getCurrency()));
            String formatted = numberFormat.format(value);
            return formatted;
        } catch (Exception e) {
            return null;
        }
    }
}

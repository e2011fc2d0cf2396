package unnamed;

/**
 * Evaluates a calculator expression by recursive descent: + and - over * and /, unary signs,
 * parentheses, decimal numbers and a postfix % that divides by 100. The caller sets input, pos to
 * -1, calls nextChar, then parseExpression; pos short of the input length afterwards means the
 * input did not parse completely. Malformed input throws IllegalArgumentException.
 */
public final class ExpressionParser {
    public String input;
    public int pos = -1;
    public int ch;

    public final void nextChar() {
        ch = ++pos < input.length() ? input.charAt(pos) : -1;
    }

    public final boolean eat(int expected) {
        while (ch == ' ') nextChar();
        if (ch == expected) {
            nextChar();
            return true;
        }
        return false;
    }

    public final double parseExpression() {
        double x = parseTerm();
        while (true) {
            if (eat('+')) x += parseTerm();
            else if (eat('-')) x -= parseTerm();
            else return x;
        }
    }

    public final double parseTerm() {
        double x = parseFactor();
        while (true) {
            if (eat('*')) x *= parseFactor();
            else if (eat('/')) x /= parseFactor();
            else return x;
        }
    }

    public final double parseFactor() {
        if (eat('+')) return parseFactor();
        if (eat('-')) return -parseFactor();
        double x;
        int start = pos;
        if (eat('(')) {
            x = parseExpression();
            if (!eat(')')) throw new IllegalArgumentException("Missing )");
        } else if ((ch >= '0' && ch <= '9') || ch == '.') {
            while ((ch >= '0' && ch <= '9') || ch == '.') nextChar();
            x = Double.parseDouble(input.substring(start, pos));
        } else {
            throw new IllegalArgumentException("Unexpected character at " + pos);
        }
        while (eat('%')) x /= 100d;
        return x;
    }
}

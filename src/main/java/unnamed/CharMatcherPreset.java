package unnamed;

public final class CharMatcherPreset extends CharMatcherBase {

        public static final CharMatcherPreset NONE =
                new CharMatcherPreset("CharMatcher.none()", (byte)0);

        public static final CharMatcherPreset WHITESPACE =
                new CharMatcherPreset(("CharMatcher.whitespace()"), (byte) 1);
        public final String description;
        public final byte id;

        public CharMatcherPreset(String description, byte id) {
            this.id = id;
            this.description = description;
        }

        @Override
        public final boolean matches(char c) {
            boolean res = false;
            switch (this.id)
            {
                case 0:
                    break;
                default:
                    res = "\u2002\u3000\r\u0085\u200a\u2005\u2000\u3000\u2029\u000b\u3000\u2008\u2003\u205f\u3000\u1680\t \u2006\u2001\u202f\u00a0\f\u2009\u3000\u2004\u3000\u3000\u2028\n\u2007\u3000".charAt(1682554634 * c >>> 27) == c;
                    break;
            }
            return res;
        }

        @Override
        public final String toString() {
            return description;
        }

}

/*
 * Lists the two lock kinds a password can be set up with.
 */
package app.zenrodor.password;

public enum LockMode {
    PIN,
    PATTERN
}

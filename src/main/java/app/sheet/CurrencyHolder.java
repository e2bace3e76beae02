/*
 * Mutable box holding one CurrencyType, set to currency_invalid unless the constructor is given
 * another value.
 */
package app.sheet;

/**
 * Currency type
 */
public final class CurrencyHolder {
    public CurrencyType value = CurrencyType.currency_invalid;

    public CurrencyHolder() {
        value = CurrencyType.currency_invalid;
    }

    public CurrencyHolder(CurrencyType value) {
        this.value = value;
    }
}

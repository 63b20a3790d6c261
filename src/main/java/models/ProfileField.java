/*
 * Immutable pair of a profile property name and its value text.
 */
package models;

public final class ProfileField {
    public final String property;
    public final String value;

    public ProfileField(String property, String value) {
        this.property = property;
        this.value = value;
    }
}

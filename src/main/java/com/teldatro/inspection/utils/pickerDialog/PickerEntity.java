/*
 * Immutable picker row that shows one string as its text. Equality and hash depend only on that
 * string, so two entities with the same text, or both with null text, compare equal and hash
 * alike.
 */
package com.teldatro.inspection.utils.pickerDialog;

import top.defaults.view.PickerView;

public final class PickerEntity implements top.defaults.view.PickerView.PickerItem {
    private final java.lang.String text;
    
    @java.lang.Override()
    public java.lang.String getText() {
        return text;
    }
    
    @java.lang.Override()
    public boolean equals(java.lang.Object other) {
        if (this != other) {
            if (other instanceof PickerEntity) {
                PickerEntity entity = (PickerEntity) other;
                // Null-aware comparison: a null text matches only another null text.
                if (text != null ? text.equals(entity.text) : entity.text == null) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @java.lang.Override()
    public int hashCode() {
        java.lang.String text = this.text;
        return text != null ? text.hashCode() : 0;
    }
    
    @java.lang.Override()
    public java.lang.String toString() {
        return "PickerEntity(text=" + text + ")";
    }
    
    public PickerEntity(java.lang.String text) {
        super();
        this.text = text;
    }
}

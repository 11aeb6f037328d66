/*
 * Value object holding a color int and two flags, with equality, hash and text form all based on
 * those three fields.
 */
package app.ocr.model;

public final class TextColor {
    public final int color;
    public final boolean isForegroundColor;
    public final boolean isSelected;

    /**
     * The order of the arguments is color, isSelected, isForegroundColor, unlike the order of the
     * field declarations, so callers must follow this order.
     */
    public TextColor(int color, boolean isSelected, boolean isForegroundColor) {
        this.color = color;
        this.isSelected = isSelected;
        this.isForegroundColor = isForegroundColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextColor)) {
            return false;
        }
        TextColor textColor = (TextColor) obj;
        return this.color == textColor.color && this.isSelected == textColor.isSelected && this.isForegroundColor == textColor.isForegroundColor;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order color, isSelected, isForegroundColor; for example,
        // color 5, selected, not foreground gives (1 + 5*31)*31 + 0 = 4836.
        return (this.isForegroundColor ? 1 : 0) + (((this.isSelected ? 1 : 0) + (Integer.hashCode(this.color) * 31)) * 31);
    }

    @Override
    public final String toString() {
        int color = this.color;
        boolean isSelected = this.isSelected;
        boolean isForegroundColor = this.isForegroundColor;
        // Output looks like TextColorVO(color=5, isSelected=true, isForegroundColor=false), with a
        // label that differs from the class name.
        StringBuilder sb = new StringBuilder("TextColorVO(color=");
        sb.append(color);
        sb.append(", isSelected=");
        sb.append(isSelected);
        sb.append(", isForegroundColor=");
        sb.append(isForegroundColor);
        sb.append(")");
        return sb.toString();
    }
}

package com.pelvimex.aiocr.richeditor.fonts;

/**
 * A font known by its name; typefaces are ordered (and looked up in RTTypefaceSet) by name.
 */
public class RTTypeface implements Comparable<RTTypeface> {
    private String mName = "";

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name == null ? "" : name;
    }

    @Override
    public int compareTo(RTTypeface other) {
        return mName.compareTo(other.mName);
    }
}

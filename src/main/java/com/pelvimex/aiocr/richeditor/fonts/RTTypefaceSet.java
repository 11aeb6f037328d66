package com.pelvimex.aiocr.richeditor.fonts;

import java.util.concurrent.ConcurrentSkipListSet;

public class RTTypefaceSet extends ConcurrentSkipListSet<RTTypeface> {
    private RTTypeface tmp = new RTTypeface();

    /**
     * Looks up by name through the set's own ordering, using one reused probe whose name is
     * overwritten on each call.
     */
    public boolean contains(String fontName) {
        tmp.setName(fontName);
        return contains(tmp);
    }

    /**
     * Returns null when no typeface with this name is in the set.
     */
    public RTTypeface get(String fontName){
        if(contains(fontName))
            for (RTTypeface ttf : this)
                if (ttf.getName().equals(fontName))
                    return ttf;
        return null;
    }
}

package com.pelvimex.aiocr.richeditor.fonts;

import java.util.concurrent.ConcurrentSkipListSet;

public class RTTypefaceSet extends ConcurrentSkipListSet<RTTypeface> {
    /**
     * Looks up by name through the set's own ordering, with a probe of its own for each call.
     */
    public boolean contains(String fontName) {
        RTTypeface tmp = new RTTypeface();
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

/*
 * Orders TextRecognizeSessionVO items by descending lastModificationTime. The second argument's
 * time is compared against the first, so a later time sorts earlier, and entries with a null time
 * go to the end.
 */
package ocr.viewmodel.coroutines;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.ocr.model.TextRecognizeSessionVO;

public final class DescendingRankComparator<T> implements Comparator {
    @Override public int compare(Object p1, Object p2) {
        Comparable firstValue = ((TextRecognizeSessionVO) p1).lastModificationTime;
        Comparable secondValue = ((TextRecognizeSessionVO) p2).lastModificationTime;
        return ComparisonsKt.compareValues(secondValue, firstValue);
    }
}

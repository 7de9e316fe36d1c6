/*
 * Wraps Collections.singletonList in a null check and returns the immutable one-element list as a
 * raw List.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class ListUtilsKt {
    public static final List singletonList2(Object element) {
        List list = Collections.singletonList(element);
        NullChecks.checkExpressionNotNull(list, "singletonList(element)");
        return list;
    }
}

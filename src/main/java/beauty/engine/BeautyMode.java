/*
 * Declares four int constants, 0 to 3, in a source-retained annotation that is discarded after
 * compilation.
 */
package beauty.engine;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface BeautyMode {

    int FLAG_NONE = 0;
    int FLAG_ONE = 1;
    int FLAG_TWO = 2;
    int FLAG_THREE = 3;

}

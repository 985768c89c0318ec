// Small replacement of the kjframe library's BindView, written for this app.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field of a KJActivity: after setRootView() the field gets findViewById(id), and
 * with click = true the activity becomes the view's click listener (see widgetClick).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    boolean click() default false;
}

package com.taobao.eagleeye;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the dump code can read it from fields by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONDumpField {

    /**
     * @return The key alias to be displayed in json string
     */
    String name() default "";

    /**
     * @return Run with a custom get method to retrieve this field's value
     */
    String getterMethod() default "";

    /**
     * @return whether this field is left out of the json string
     */
    boolean ignore() default false;
}

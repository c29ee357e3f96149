package com.obnovo.commons.annotation;

/**
 * Marks an element that is called through reflection.
 */
public @interface CalledByReflection {
}

package com.calvinix.swfplayer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class whose names are to be kept as a whole.
 */
@Target(value = {ElementType.TYPE})
public @interface KeepAll {
}

// Stand-in for Firebase Realtime Database's IgnoreExtraProperties annotation
// (com.google.firebase.database): marks a class; the in-memory stand-in stores objects as they are.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}

/*
 * Runtime annotation that AbstractCommand reads for the code and response class; a code that is
 * not exactly two bytes makes AbstractCommand throw.
 */
package com.newland.mtypex.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令定义: 两字节指令码及应答类.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandEntry {

    byte[] code();

    Class<? extends AbstractResponse> responseClass();
}

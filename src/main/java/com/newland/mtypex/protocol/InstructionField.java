/*
 * Marks a field for FieldPacker, which sorts by index, instantiates serializer as a FieldCodec,
 * and checks lengths against minLen..maxLen; minLen defaults to 0.
 */
package com.newland.mtypex.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指令 / 应答的一个域. 按 index 顺序排列; minLen == maxLen 为定长域, 否则为变长域,
 * 变长域前带两字节长度 (高位在前).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstructionField {

    Class<?> serializer();

    int index();

    int maxLen();

    int minLen() default 0;

    String description() default "";
}

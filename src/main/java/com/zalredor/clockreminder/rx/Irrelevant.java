/*
 * Enum with a single constant that serves as a placeholder object with no data of its own.
 */
package com.zalredor.clockreminder.rx;

/**
 * 无关的占位对象，枚举实现单例
 */
public enum Irrelevant {
    INSTANCE
}

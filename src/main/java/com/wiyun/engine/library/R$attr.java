package com.wiyun.engine.library;

/**
 * This class holds no attribute IDs, so none can be referenced.
 */
public final class R$attr {
}

/*
 * Declares no methods, so holders of this type cannot call anything on it.
 */
package com.garrato;

public interface VideoChangeListener {
}

/*
 * Three egg size categories, declared smallest to largest.
 */
package net.lannefen.bookofdragons.entity.data;

public enum EggSize {
    SMALL,
    MEDIUM,
    LARGE
}

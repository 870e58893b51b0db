/*
 * Stand-in for the MaterialStyledDialogs library, which no registry serves: the header styles the
 * app asks for.
 */
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_ICON,
    HEADER_WITH_TITLE
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.domain.events;

public class CalendarEventConfig {
}

/*
 * Declares an empty type with no fields, methods or JSON output.
 */
package framework.raas.data.spd;

public class SunStudy {
}

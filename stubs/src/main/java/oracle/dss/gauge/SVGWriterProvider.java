// Stand-in for the BI gauge runtime (not served by any registry): what a gauge view asks for the writer of its SVG image; the project only registers one.
package oracle.dss.gauge;

/** Provides the SVG writer of a gauge view. */
public interface SVGWriterProvider
{
}

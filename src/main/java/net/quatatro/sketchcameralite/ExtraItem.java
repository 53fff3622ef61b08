/*
 * A ListItem that also carries two integer values given at construction.
 */
package net.quatatro.sketchcameralite;

public class ExtraItem extends ListItem
{
	int extraFirst;
	int extraSecond;
	ExtraItem(OverlayView host, int code, String msg, int rHeight, int eFirst, int eSecond)
	{
		super(host, rHeight, msg, code);
		extraFirst = eFirst;
		extraSecond = eSecond;
	}
}

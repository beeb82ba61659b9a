/*
 * Stand-in for the zxing-based scanning library's IntentResult (no registry serves it; the
 * camera is a device). It carries the text that a scan answered with.
 */
package jim.h.common.android.zxinglib.integrator;

public final class IntentResult {

	private final String contents;

	IntentResult(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}

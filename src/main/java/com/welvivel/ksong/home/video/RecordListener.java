/*
 * A single callback for starting a recording, defined by each implementer.
 */
package com.welvivel.ksong.home.video;

public interface RecordListener {
	void startRecord();
}

/*
 * Callbacks that hand over the current audio-video mix setting and report closing.
 */
package com.garralio.fastmeeting.engine;

import com.garralio.fastmeeting.AVMixSetting;

/**
 * Callbacks for the media mix settings fetched from the engine.
 */
public interface SeetingBaseEvent {
	void onGetAVMixSetting(AVMixSetting avMixSetting);
	void onClose();
}

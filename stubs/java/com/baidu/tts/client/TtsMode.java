// Stand-in for the Baidu TTS SDK's TtsMode: online, offline or mixed synthesis.
package com.baidu.tts.client;

public enum TtsMode {
	ONLINE, OFFLINE, MIX
}

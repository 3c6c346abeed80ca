/*
 * Stand-in for the app's backend: the files its answers point to, made on request: placeholder PNG
 * images (a colour picked from the name), a short WAV tone for the radio stream, and plain HTML pages
 * for articles, tours, goods descriptions and the other "content URL" fields.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

	private static final int[] COLOURS = {0x3F7FBF, 0xBF5F3F, 0x4FA35A, 0xA3489B, 0xC9A227, 0x2F8F8F, 0x7A5CC9, 0xD4544F};

	private Media() {
	}

	/** A w x h RGB PNG: a colour chosen by the name, with a lighter band across the middle. */
	static byte[] png(String name, int w, int h) {
		int c = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
		int light = 0xFFFFFF & ((c >> 1 & 0x7F7F7F) + 0x808080);
		byte[] raw = new byte[h * (1 + w * 3)];
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0;
			boolean band = y > h * 2 / 5 && y < h * 3 / 5;
			for (int x = 0; x < w; x++) {
				int p = band && x > w / 8 && x < w * 7 / 8 ? light : c;
				raw[i++] = (byte) (p >> 16);
				raw[i++] = (byte) (p >> 8);
				raw[i++] = (byte) p;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		o.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}

	/** A mono 16-bit 8 kHz PCM WAV of a tone (pitch chosen by the name), seconds long. */
	static byte[] wav(String name, int seconds) {
		int rate = 8000;
		int n = rate * seconds;
		double hz = 330 + Math.floorMod(name.hashCode(), 5) * 55;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int dataLen = n * 2;
		writeAscii(out, "RIFF");
		le32(out, 36 + dataLen);
		writeAscii(out, "WAVE");
		writeAscii(out, "fmt ");
		le32(out, 16);
		le16(out, 1);
		le16(out, 1);
		le32(out, rate);
		le32(out, rate * 2);
		le16(out, 2);
		le16(out, 16);
		writeAscii(out, "data");
		le32(out, dataLen);
		for (int i = 0; i < n; i++) {
			le16(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream o, String s) {
		o.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
	}

	private static void le32(ByteArrayOutputStream o, int v) {
		le16(o, v);
		le16(o, v >> 16);
	}

	private static void le16(ByteArrayOutputStream o, int v) {
		o.write(v & 0xFF);
		o.write(v >> 8 & 0xFF);
	}

	/** A page for a record: its title (or name), time and body (or content) text. */
	static String html(JSONObject item) {
		String title = first(item, "title", "name");
		String time = first(item, "time", "open_date", "created");
		String body = first(item, "body", "content", "summary");
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
				.append("</title></head><body><h2>").append(esc(title)).append("</h2>");
		if (!time.isEmpty()) {
			b.append("<p><small>").append(esc(time)).append("</small></p>");
		}
		for (String para : body.split("\n")) {
			b.append("<p>").append(esc(para)).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	private static String first(JSONObject o, String... keys) {
		for (String k : keys) {
			String v = o.getString(k);
			if (v != null && !v.isEmpty() && !v.startsWith("http://")) {
				return v;
			}
		}
		return "";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

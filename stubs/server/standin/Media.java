/*
 * Stand-in for the app's backend: the files its answers point to, made on request: placeholder PNG
 * images (a colour picked from the name), a short WAV tone for the radio stream, short MP4 videos
 * for the video items, and plain HTML pages for articles, tours, goods descriptions and the other
 * "content URL" fields.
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

	/**
	 * A short MP4 (H.264 baseline, 64x48, 2 frames a second, every frame an IDR of I_PCM
	 * macroblocks): the name's colour with a lighter band that moves across from frame to frame.
	 */
	static byte[] mp4(String name, int seconds) {
		int w = 64, h = 48, fps = 2, frames = seconds * fps;
		int c = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
		int[] yuv = yuv(c), band = yuv(0xFFFFFF & ((c >> 1 & 0x7F7F7F) + 0x808080));
		Bits sps = new Bits();
		sps.u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(w / 16 - 1).ue(h / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing();
		Bits pps = new Bits();
		pps.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).trailing();
		byte[] spsNal = nal(0x67, sps.bytes()), ppsNal = nal(0x68, pps.bytes());
		ByteArrayOutputStream samples = new ByteArrayOutputStream();
		int[] sizes = new int[frames];
		for (int f = 0; f < frames; f++) {
			Bits slice = new Bits();
			slice.ue(0).ue(7).ue(0).u(4, 0).ue(f % 2).u(1, 0).u(1, 0).se(0).ue(1);
			int bandX = f * 8 % w;
			for (int my = 0; my < h / 16; my++) {
				for (int mx = 0; mx < w / 16; mx++) {
					slice.ue(25).align(); // I_PCM
					for (int i = 0; i < 256; i++) {
						int x = mx * 16 + i % 16;
						slice.u(8, x >= bandX && x < bandX + 16 ? band[0] : yuv[0]);
					}
					for (int k = 1; k <= 2; k++) {
						for (int i = 0; i < 64; i++) {
							int x = mx * 16 + i % 8 * 2;
							slice.u(8, x >= bandX && x < bandX + 16 ? band[k] : yuv[k]);
						}
					}
				}
			}
			byte[] idr = nal(0x65, slice.trailing().bytes());
			sizes[f] = 4 + idr.length;
			be32(samples, idr.length);
			samples.writeBytes(idr);
		}
		ByteArrayOutputStream avcC = new ByteArrayOutputStream();
		avcC.writeBytes(new byte[] {1, 66, (byte) 0xC0, 30, (byte) 0xFF, (byte) 0xE1});
		be16(avcC, spsNal.length);
		avcC.writeBytes(spsNal);
		avcC.write(1);
		be16(avcC, ppsNal.length);
		avcC.writeBytes(ppsNal);
		ByteArrayOutputStream entry = new ByteArrayOutputStream();
		entry.writeBytes(new byte[6]);
		be16(entry, 1);
		entry.writeBytes(new byte[16]);
		be16(entry, w);
		be16(entry, h);
		be32(entry, 0x00480000);
		be32(entry, 0x00480000);
		be32(entry, 0);
		be16(entry, 1);
		entry.writeBytes(new byte[32]);
		be16(entry, 0x18);
		be16(entry, 0xFFFF);
		entry.writeBytes(box("avcC", avcC.toByteArray()));
		int ms = frames * 1000 / fps;
		byte[] ftyp = box("ftyp", ascii("isom"), int32(512), ascii("isomiso2avc1mp41"));
		byte[] moov = null;
		for (int pass = 0; pass < 2; pass++) {
			int offset = ftyp.length + (moov == null ? 0 : moov.length) + 8;
			ByteArrayOutputStream stsz = new ByteArrayOutputStream();
			be32(stsz, 0);
			be32(stsz, 0);
			be32(stsz, frames);
			for (int sz : sizes) {
				be32(stsz, sz);
			}
			byte[] stbl = box("stbl",
					box("stsd", int32(0), int32(1), box("avc1", entry.toByteArray())),
					box("stts", int32(0), int32(1), int32(frames), int32(1000 / fps)),
					box("stsc", int32(0), int32(1), int32(1), int32(frames), int32(1)),
					box("stsz", stsz.toByteArray()),
					box("stco", int32(0), int32(1), int32(offset)));
			byte[] minf = box("minf", box("vmhd", int32(1), new byte[8]),
					box("dinf", box("dref", int32(0), int32(1), box("url ", int32(1)))), stbl);
			byte[] mdia = box("mdia", box("mdhd", int32(0), int32(0), int32(0), int32(1000), int32(ms), int32(0x55C40000)),
					box("hdlr", int32(0), int32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")), minf);
			byte[] tkhd = box("tkhd", int32(3), int32(0), int32(0), int32(1), int32(0), int32(ms), new byte[16], matrix(),
					int32(w << 16), int32(h << 16));
			byte[] mvhd = box("mvhd", int32(0), int32(0), int32(0), int32(1000), int32(ms), int32(0x00010000),
					int32(0x01000000), new byte[8], matrix(), new byte[24], int32(2));
			moov = box("moov", mvhd, box("trak", tkhd, mdia));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(ftyp);
		out.writeBytes(moov);
		out.writeBytes(box("mdat", samples.toByteArray()));
		return out.toByteArray();
	}

	/** BT.601 limited-range Y, Cb, Cr of an RGB colour. */
	private static int[] yuv(int rgb) {
		int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
		return new int[] {16 + (66 * r + 129 * g + 25 * b + 128 >> 8), 128 + (-38 * r - 74 * g + 112 * b + 128 >> 8),
				128 + (112 * r - 94 * g - 18 * b + 128 >> 8)};
	}

	/** A NAL unit: header byte, then the payload with emulation prevention bytes. */
	private static byte[] nal(int header, byte[] rbsp) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(header);
		int zeros = 0;
		for (byte b : rbsp) {
			if (zeros == 2 && (b & 0xFF) <= 3) {
				o.write(3);
				zeros = 0;
			}
			o.write(b);
			zeros = b == 0 ? zeros + 1 : 0;
		}
		return o.toByteArray();
	}

	private static byte[] box(String type, byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int n = 8;
		for (byte[] p : parts) {
			n += p.length;
		}
		be32(o, n);
		o.writeBytes(ascii(type));
		for (byte[] p : parts) {
			o.writeBytes(p);
		}
		return o.toByteArray();
	}

	private static byte[] matrix() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int v : new int[] {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
			be32(o, v);
		}
		return o.toByteArray();
	}

	private static byte[] int32(int v) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		be32(o, v);
		return o.toByteArray();
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static void be32(ByteArrayOutputStream o, int v) {
		be16(o, v >> 16);
		be16(o, v);
	}

	private static void be16(ByteArrayOutputStream o, int v) {
		o.write(v >> 8 & 0xFF);
		o.write(v & 0xFF);
	}

	/** An H.264 bit writer (fixed-width and Exp-Golomb codes). */
	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int cur, n;

		Bits u(int bits, int v) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = cur << 1 | (v >> i & 1);
				if (++n == 8) {
					out.write(cur);
					cur = 0;
					n = 0;
				}
			}
			return this;
		}

		Bits ue(int v) {
			int len = 32 - Integer.numberOfLeadingZeros(v + 1);
			return u(len - 1, 0).u(len, v + 1);
		}

		Bits se(int v) {
			return ue(v <= 0 ? -2 * v : 2 * v - 1);
		}

		Bits align() {
			while (n != 0) {
				u(1, 0);
			}
			return this;
		}

		Bits trailing() {
			return u(1, 1).align();
		}

		byte[] bytes() {
			return out.toByteArray();
		}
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

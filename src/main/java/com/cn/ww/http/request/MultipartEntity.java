/*
 * Collects text fields and file contents in a MultipartEntityBuilder and hands every HttpEntity
 * call to an entity built from it. The built entity is cached in entity, and each addPart drops
 * it, so the next HttpEntity call rebuilds it with every part added so far. All parts should be
 * added before the request reads the body, because a part added later changes the length and
 * content that the next call reports.
 */
package com.cn.ww.http.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * multipart/form-data 请求体：文本字段和文件（文件名为本地路径，只发送其文件名部分）。
 * File streams are read in and closed when added, so the body can be sent again on a retry. The
 * closing boundary is always written, whatever isLast says. A null value is left out.
 */
public class MultipartEntity implements HttpEntity {

	/**
	 * Text bodies and file names are encoded as UTF-8.
	 */
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Consts.UTF_8);
	/**
	 * Null until first needed and again after every addPart; it is read only through entity().
	 */
	private HttpEntity entity;

	public MultipartEntity() {
	}

	public void addPart(String key, String value) {
		if (key != null && value != null) {
			builder.addTextBody(key, value, ContentType.create("text/plain", Consts.UTF_8));
			entity = null;
		}
	}

	/**
	 * Reads fin to its end into memory, so the whole file is held in the body, and a read error
	 * becomes a RuntimeException with nothing added. fileName may be a full path: only its last
	 * element is sent, e.g. photo.jpg for dir/sub/photo.jpg.
	 */
	public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = fin.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				// Closed here even when reading fails, so the caller must not use fin afterwards.
				fin.close();
			} catch (IOException e) {
			}
		}
		builder.addBinaryBody(key, out.toByteArray(), ContentType.DEFAULT_BINARY, new File(fileName).getName());
		entity = null;
	}

	private HttpEntity entity() {
		if (entity == null) {
			entity = builder.build();
		}
		return entity;
	}

	@Override
	public boolean isRepeatable() {
		return entity().isRepeatable();
	}

	@Override
	public boolean isChunked() {
		return entity().isChunked();
	}

	@Override
	public long getContentLength() {
		return entity().getContentLength();
	}

	@Override
	public Header getContentType() {
		return entity().getContentType();
	}

	@Override
	public Header getContentEncoding() {
		return entity().getContentEncoding();
	}

	@Override
	public InputStream getContent() throws IOException {
		return entity().getContent();
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		entity().writeTo(outstream);
	}

	@Override
	public boolean isStreaming() {
		return entity().isStreaming();
	}

	@Override
	@Deprecated
	public void consumeContent() throws IOException {
		entity().consumeContent();
	}
}

/*
 * Draws a 10-row by 5-column grid of translucent cells as a spectrum meter. Each column is lit
 * from the bottom in proportion to one FFT magnitude. updateVisual stores the FFT bytes and raises
 * a synchronized flag. While the view is attached, a worker thread polls that flag every 100 ms,
 * turns the bytes into per-column heights in the draw matrix, and sends a message to a Handler.
 * The Handler calls invalidate(), and onDraw() paints the cells from the draw matrix.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class MusicView extends View {
	private int row = 10;
	private int col = 5;
	private int dark = Color.argb(50, 255, 255, 255);
	private int light = Color.argb(50, 0, 0, 0);
	Paint paint, paint2;
	Rect rect;
	private boolean[][] draw;
	int x = 0, y = 0, xs = 0, ys = 0;
	/**
	 * This callback is what an audio source feeds. It only saves the array and sets the flag, so
	 * the worker picks up the data on its next poll.
	 */
	UpdateVisual updateVisual = new UpdateVisual() {

		@Override
		public void updateVisual(byte[] fft) {
			_fft = fft;
			setFlag(true);
		}

		@Override
		public void disable() {
			setVisualizerDisEnbled();

		}
	};
	/**
	 * The worker must not redraw directly, so it sends an empty message, and this Handler calls
	 * invalidate() on its own looper's thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			invalidate();
		};
	};
	private boolean flag = false;

	public MusicView(Context context) {
		super(context);
		init();
	}

	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setVisualizerDisEnbled() {
		int i, j;
		for (i = 0; i < row; i++)
			for (j = 0; j < col; j++)
				draw[i][j] = false;
		invalidate();
	}

	private void init() {
		draw = new boolean[row][col];
		rect = new Rect();
		paint = new Paint();
		paint2 = new Paint();
		paint2.setColor(dark);
		paint.setColor(light);
	}

	private Thread worker;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The worker checks the flag every 100 ms while the view is on screen.
		worker = new Thread(run);
		worker.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		worker.interrupt();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = this.getWidth();
		int h = this.getHeight();
		super.onDraw(canvas);
		// With a width of 600, x = 600/6 = 100 and xs = 100/4 = 25, so five cells and four gaps
		// fill 500 + 100 = 600. Row height and gap are both h/20, so ten rows and ten gaps fill
		// the height.
		x = w / (col + 1);
		y = h / (row * 2);
		xs = x / (col - 1);
		ys = y;
		canvas.drawARGB(0, 255, 255, 255);
		int i, j, x1 = 0, y1 = 0;
		for (i = 0; i < row; i++) {
			for (j = 0; j < col; j++) {
				rect.set(x1, y1, x + x1, y + y1);
				if (draw[i][j])
					canvas.drawRect(rect, paint2);
				else
					canvas.drawRect(rect, paint);
				x1 = x + x1 + xs;
			}
			x1 = 0;
			y1 = y + y1 + ys;
		}
	}

	public byte[] _fft;

	Runnable run = new Runnable() {
		public void run() {
			while (true) {
				while (!flag) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// Detached from the window: the worker ends.
						return;
					}
				}
				setFlag(false);
				// model has col+1 = 6 slots. Slot 0 is |fft[0]|, and slots 1 to 4 are the
				// magnitudes of the byte pairs (2,3), (4,5), (6,7) and (8,9). Slot 5 stays 0.
				byte[] model = new byte[col + 1];
				model[0] = (byte) Math.abs(_fft[0]);
				int i = 2, magnitude;
				magnitude = 0;
				for (int k = 1; k < col; k++) {
					byte rfk = _fft[i];
					byte ifk = _fft[i + 1];
					magnitude = (int) Math.hypot(rfk, ifk);
					model[k] = (byte) magnitude;
					i += 2;
				}
				bytetostatus(model);
				handler.sendEmptyMessage(0);
			}
		}

		private void bytetostatus(byte[] model) {
			int peak = 0, j, i;
			// step = 6/5 = 1, so column i takes its peak from model[i] alone, and slot 5 is never
			// read.
			int step = model.length / col;
			for (i = 0; i < col; i++) {
				peak = 0;
				for (j = 0; j < step; j++)
					if (peak < model[i * step + j])
						peak = model[i * step + j];
				inttoh(peak, i);
			}
		}

		// The height is sqrt(t * 1.5 / 2), truncated at each step. A peak of 100 becomes 150, then
		// 75, then 8, which lights the bottom 8 of the 10 rows in that column.
		private void inttoh(int t, int i) {
			t *= 1.5;
			t /= 2;
			t = (int) Math.sqrt(t);
			for (int j = 0; j < row; j++) {
				if (t > j)
					draw[row - j - 1][i] = true;
				else
					draw[row - j - 1][i] = false;
			}

		}

	};

	public UpdateVisual getUpdateVisual() {
		return updateVisual;
	}

	public void setUpdateVisual(UpdateVisual updateVisual) {
		this.updateVisual = updateVisual;
	}

	/**
	 * The flag is written both by updateVisual and by the worker, which clears it before
	 * processing, so each FFT set is handled once unless a newer one arrives.
	 */
	synchronized void setFlag(boolean isflag) {
		flag = isflag;
	}

	public interface UpdateVisual {
		public void updateVisual(byte[] fft);

		public void disable();
	}
}

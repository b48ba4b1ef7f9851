/*
 * Flips a container view in two 250 ms halves around its vertical centre line. The first half
 * turns it edge-on while pushing it back in depth. A main-looper Runnable then shows only the
 * target among three panels and starts the second half, which turns it face-on again while
 * bringing it forward. Rotate3dAnimation builds each half's matrix with a Camera.
 */
package cn.telrinex.confessionswall.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 面板的3D翻转：主日期面板与两张告白卡片之间切换
 *
 */
public class AnimationUtil {
	/** 半圈（90度）所用的时间 */
	private static final long HALF_DURATION = 250;
	/** 翻到一半时面板退到的深度 */
	private static final float DEPTH_Z = 310.0f;

	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 让 container 绕 Y 轴翻转：前半圈从 0 度转到 90 度（toRight 为 false 时为 -90 度），
	 * 转到一半时显示 target，并隐藏 main、one、two 中的另外两个，后半圈从 90 度（fromRight 为 false
	 * 时为 -90 度）转回 0 度
	 */
	public static void applyRotation(boolean toRight, final View container, final View target,
			final boolean fromRight, final View main, final View one, final View two) {
		// The centre is read when the flip starts. A container not yet laid out has width and
		// height 0, so it would turn about its top-left corner.
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		Rotate3dAnimation first = new Rotate3dAnimation(0, toRight ? 90 : -90, centerX,
				centerY, DEPTH_Z, true);
		first.setDuration(HALF_DURATION);
		// fillAfter keeps the edge-on pose until the second half starts, so the panel does not
		// snap back to face-on in between.
		first.setFillAfter(true);
		first.setInterpolator(new AccelerateInterpolator());
		container.startAnimation(first);
		// 切换放在主线程的 Handler 上，而不是动画的监听里：面板没有绘制（不在屏幕上）时也照样切换
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If target is one of the three panels, exactly that one becomes visible. A target
				// that is none of them leaves all three hidden.
				main.setVisibility(main == target ? View.VISIBLE : View.GONE);
				one.setVisibility(one == target ? View.VISIBLE : View.GONE);
				two.setVisibility(two == target ? View.VISIBLE : View.GONE);
				// Rotate3DTouchListener passes opposite flags, so on a forward step the first half
				// ends at 90 and the second starts at -90, continuing the turn in one direction.
				Rotate3dAnimation second = new Rotate3dAnimation(fromRight ? 90 : -90, 0,
						centerX, centerY, DEPTH_Z, false);
				second.setDuration(HALF_DURATION);
				second.setFillAfter(true);
				second.setInterpolator(new DecelerateInterpolator());
				container.startAnimation(second);
			}
		}, HALF_DURATION);
	}

	/**
	 * 绕 Y 轴旋转，同时沿 Z 轴移动：reverse 为 true 时从 0 退到 depthZ，否则从 depthZ 回到 0
	 */
	private static class Rotate3dAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final float centerX;
		private final float centerY;
		private final float depthZ;
		private final boolean reverse;
		private Camera camera;

		Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
				float depthZ, boolean reverse) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.centerX = centerX;
			this.centerY = centerY;
			this.depthZ = depthZ;
			this.reverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// A fresh Camera per initialize gives each animation run its own transformation state.
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear in the already-eased time: at interpolatedTime 0.5, a half going from 0 to 90
			// is at 45 degrees.
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			Matrix matrix = t.getMatrix();
			camera.save();
			if (reverse) {
				// With depthZ 310, the first half is 155 units back at time 0.5. The second half
				// is also at 155 at time 0.5, but moving toward 0.
				camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Camera rotates about the origin, so the matrix first moves the centre to the origin
			// and then moves it back, turning the view about its own centre.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}

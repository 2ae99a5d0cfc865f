/*
 * Fragment with a gesture drawing overlay that captures one gesture for CreateGestureActivity. A
 * gesture set before the view is built is drawn onto the overlay later through
 * GesturePreviewRunnable. The hint text shows only while there is no gesture. Starting a stroke
 * drops the held gesture and hides the hint. Ending a stroke keeps the overlay's gesture if it is
 * long enough and tells the activity to reset; otherwise it clears the overlay.
 */
package com.velsaren.gesturelauncher.ui.fragment;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.ui.activity.CreateGestureActivity;

public class CreateGestureFragment extends Fragment implements GestureOverlayView.OnGestureListener
{

	/**
	 * These fields are package-private so GesturePreviewRunnable can read them.
	 */
	GestureOverlayView overlay;
	Gesture gesture;
	private TextView messageView;

	public Gesture getGesture()
	{
		return gesture;
	}

	public void setGesture(Gesture gesture)
	{
		this.gesture = gesture;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState)
	{

		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_gesture, container, false);

		overlay = rootView.findViewById(R.id.gestures_overlay);
		overlay.addOnGestureListener(this);

		if (gesture != null)
		{
			// Posting runs setGesture later on the UI thread rather than during view creation.
			overlay.post(new GesturePreviewRunnable(this));
		}

		messageView = rootView.findViewById(R.id.tv_message);
		messageView.setVisibility(gesture != null ? View.GONE : View.VISIBLE);

		return rootView;
	}

	@Override
	public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent motionEvent)
	{

	}

	@Override
	public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent motionEvent)
	{

	}

	@Override
	public void onGestureEnded(GestureOverlayView gestureOverlayView, MotionEvent motionEvent)
	{

		gesture = gestureOverlayView.getGesture();
		// A stroke shorter than 120 in total length is discarded. A stroke of length 100 clears
		// the overlay without animation and leaves gesture null.
		if (gesture.getLength() < 120.0f)
		{
			gestureOverlayView.clear(false);
			gesture = null;
		}
		else
		{
			((CreateGestureActivity) getActivity()).reset();
		}
	}

	@Override
	public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent motionEvent)
	{
		// A new stroke drops the held gesture until it ends long enough to be kept.
		gesture = null;
		if (messageView.getVisibility() == View.VISIBLE)
			messageView.setVisibility(View.GONE);
	}
}

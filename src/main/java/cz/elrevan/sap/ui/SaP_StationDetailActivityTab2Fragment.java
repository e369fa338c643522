/*
 * Shows one station's measurements, passed in through the fragment arguments, as two filled time
 * charts in the layout's two chart containers: one plots vS against H [cm], the other plots q
 * against Q [m3/s]. Each ProfileView rebuilds its points and path from the station's measurement
 * list on every draw. onDraw stores the canvas size, calls initialize to sort, filter and scale
 * the data, then draws bands, path, axes and grid through transformX and transformY. Touches
 * change that shared state: a tap stores a time and an interpolated value for a marker, and a
 * vertical drag rescales yMax before the next draw.
 */
package cz.elrevan.sap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.webservices.SaP_Mereni;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class SaP_StationDetailActivityTab2Fragment extends Fragment
{
	private SaP_Stanice mSelectedStation;
	protected LinearLayout mProgressBar;

	private ProfileView graphView1;
	private ProfileView graphView2;
	protected LinearLayout chartLayout1;
	protected LinearLayout chartLayout2;

	private static final int SHOW_H = 0;
	private static final int SHOW_Q = 1;

	private static final int AXIS_Y_H = 0;
	private static final int AXIS_Y_Q = 1;

	/**
	 * Stores the station as a Parcelable in the argument bundle, so onCreateView can read it back
	 * from getArguments().
	 */
	public static SaP_StationDetailActivityTab2Fragment newInstance(SaP_Stanice station)
	{
		Bundle args = new Bundle();
		SaP_StationDetailActivityTab2Fragment fragment = new SaP_StationDetailActivityTab2Fragment();
		args.putParcelable(SaP_Application.EXTRAS_PARAM_STATION, station);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The station must be read here before either ProfileView is built, because the
		// ProfileView constructor reads mSelectedStation.sPA.
		mSelectedStation = getArguments().getParcelable(SaP_Application.EXTRAS_PARAM_STATION);
		View rootView = inflater.inflate(R.layout.sap_activity_station_detail_tab2, container, false);

		chartLayout1 = rootView.findViewById(R.id.chart1);
		chartLayout2 = rootView.findViewById(R.id.chart2);

		// The second constructor argument picks the Y series: AXIS_Y_H plots each measurement's vS
		// and AXIS_Y_Q plots its q.
		graphView1 = new ProfileView(getActivity(), AXIS_Y_H);
		graphView1.setEnabled(false);
		graphView2 = new ProfileView(getActivity(), AXIS_Y_Q);
		graphView2.setEnabled(false);

		chartLayout1.addView(graphView1);
		chartLayout2.addView(graphView2);

		return rootView;
	}

	private class ProfileView extends View
	{

		//one week in milliseconds
		private float totalDist = 0;
		/**
		 * At zoomValue 1 this span fills the plot width; transformX divides by it, so 7 * 24 *
		 * 3600 * 1000 ms maps to gWidth - bLeft - bRight pixels.
		 */
		private long weekDist = 604800000L;

		/**
		 * Plot width in pixels times zoomValue, set in fixTranslate; onDraw and onTouchEvent
		 * divide by it to turn pixels back into milliseconds.
		 */
		private float totalDistPixels;
		private static final String UNIT_H = "H [cm]";
		private static final String UNIT_Q = "Q [m3/s]";

		private float yMax, totalYPixels;
		private float yMin;
		private float totalY = 0;

		/**
		 * Margins in pixels between the view edge and the plot frame; the axis labels are drawn
		 * inside bLeft and bBottom, offset by textOffsetX and textOffsetY.
		 */
		private int bTop = 20;
		private int bBottom = 40;
		private int bLeft = 65;
		private int bRight = 10;
		private int textOffsetX = 55;
		private int textOffsetY = 35;

		private float zoomValue = 1.0f;
		private int pointerX, pointerY;
		private float translateX = 0;
		private float translateY = 0;

		/**
		 * Milliseconds after dateOffset of the last tap; 0 means no marker is drawn.
		 */
		private float lastClickedDist = 0;
		private float lastClickedHeight = 0;
		private long touchDownTime;
		private Paint paintLine;
		private Paint paintFill;
		private Paint paintLineStrong;
		private Paint paintLineLight;
		private Paint paintLineLightH;
		private Paint paintClicked;
		private Path pathTrack;
		private Vector<PointF> points;

		private int gWidth;
		private int gHeight;
		private int axisY;
		private long dateOffset;

		private Paint paintLineLightSPA1;
		private Paint paintLineLightSPA2;
		private Paint paintLineLightSPA3;
		private float SPA1;
		private float SPA2;
		private float SPA3;

		/**
		 * Reads the first three sPA entries, so the station must carry at least three or the
		 * constructor throws. The three band paints share alpha 50 and differ only in colour.
		 */
		public ProfileView(Context context, int whichAxisY)
		{
			super(context);

			int baseTextSize = getResources().getDimensionPixelSize(R.dimen.graph_font_size_base);

			paintLine = new Paint();
			paintLine.setStyle(Paint.Style.STROKE);
			paintLine.setAntiAlias(true);
			paintLine.setStrokeWidth(0);
			paintLine.setPathEffect(new CornerPathEffect(1));
			paintFill = new Paint(paintLine);
			paintFill.setStyle(Paint.Style.FILL);

			paintLineStrong = new Paint();
			paintLineStrong.setColor(Color.BLACK);
			paintLineStrong.setAntiAlias(true);
			paintLineStrong.setStrokeWidth(3);
			paintLineStrong.setTextSize(baseTextSize);

			paintLineLight = new Paint(paintLineStrong);
			paintLineLight.setAlpha(150);
			paintLineLight.setStrokeWidth(1);

			paintLineLightH = new Paint(paintLineLight);
			paintLineLightH.setStrokeWidth(1);
			paintLineLightH.setPathEffect(new DashPathEffect(new float[]{10,10}, 1));
			paintLineLightH.setAlpha(50);


			paintClicked = new Paint();
			paintClicked.setStrokeWidth(2);
			paintClicked.setColor(Color.BLACK);
			paintClicked.setAntiAlias(true);
			paintClicked.setTextSize(baseTextSize);

			points = new Vector<PointF>();

			paintLineLightSPA1 = new Paint(paintLineLight);
			paintLineLightSPA1.setAlpha(50);
			paintLineLightSPA1.setStrokeWidth(1f);
			paintLineLightSPA1.setStyle(Paint.Style.FILL);
			paintLineLightSPA1.setColor(Color.GREEN);

			paintLineLightSPA2 = new Paint(paintLineLightSPA1);
			paintLineLightSPA2.setAlpha(50);
			paintLineLightSPA2.setStyle(Paint.Style.FILL);
			paintLineLightSPA2.setStrokeWidth(1f);
			paintLineLightSPA2.setColor(Color.YELLOW);

			paintLineLightSPA3 = new Paint(paintLineLightSPA2);
			paintLineLightSPA3.setAlpha(50);
			paintLineLightSPA3.setStyle(Paint.Style.FILL);
			paintLineLightSPA3.setStrokeWidth(1f);
			paintLineLightSPA3.setColor(Color.RED);

			SPA1 = mSelectedStation.sPA.get(0).vS;
			SPA2 = mSelectedStation.sPA.get(1).vS;
			SPA3 = mSelectedStation.sPA.get(2).vS;

			setNewProfile(whichAxisY);
		}

		/**
		 * Resets the range state and picks the series; the data itself is rebuilt by initialize on
		 * the next draw, which invalidate requests. An unknown axis value leaves axisY unchanged.
		 */
		public void setNewProfile(int whichAxisY)
		{
			totalDist = 0;
			yMin = Float.MAX_VALUE;
			yMax = Float.MIN_VALUE;
			lastClickedDist = 0;

			switch (whichAxisY)
			{
				case AXIS_Y_H:
					axisY = AXIS_Y_H;
					paintLine.setColor(Color.argb(255, 136, 210, 251));
					paintFill.setColor(Color.argb(255, 136, 210, 251));
					break;
				case AXIS_Y_Q:
					axisY = AXIS_Y_Q;
					paintLine.setColor(Color.argb(255, 136, 210, 251));
					paintFill.setColor(Color.argb(255, 136, 210, 251));
					break;
				default:
					break;
			}
			invalidate();
		}

		/**
		 * Rebuilds points and pathTrack from the measurement list; any exception, such as an empty
		 * list failing at get(0), is logged and leaves the previous path in place.
		 */
		private void initialize()
		{
			try
			{
				ArrayList<SaP_Mereni> mereni = new ArrayList<>(mSelectedStation.mereni);

				// Sorting by string works here because the fixed-width yyyy-MM-dd'T'HH:mm:ss form
				// orders text the same as time.
				Collections.sort(mereni, (item1, item2) -> item1.datum.compareToIgnoreCase(item2.datum));

				totalDist = 0;
				points.clear();

				SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				// dateOffset is the time of the earliest measurement; every point's x is
				// milliseconds after it, so the first point sits at x = 0.
				dateOffset = parser.parse(mereni.get(0).datum).getTime();
				for (int i = 0; i < mereni.size(); i++)
				{
					float dataY = 0;
					Date date = new Date();

					switch (axisY)
					{
						case AXIS_Y_H:
							dataY = (float) mereni.get(i).vS;
							break;
						case AXIS_Y_Q:
							dataY = (float) mereni.get(i).q;
							break;
					}

					Date datePrevious = new Date();
					try
					{
						datePrevious = parser.parse((i == 0 ? mereni.get(i) : mereni.get(i - 1)).datum);
						date = parser.parse(mereni.get(i).datum);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					// totalDist adds up the gaps between neighbours, so it equals the current time
					// minus dateOffset; a failed parse leaves the Date at the current time.
					totalDist += i == 0 ? 0 : date.getTime() - datePrevious.getTime();

					yMin = Math.min(yMin, dataY);
					yMax = Math.max(yMax, dataY);

					// older measurements only on full hours, the last hour completely
					if (System.currentTimeMillis() - date.getTime() > 60 * 60 * 1000 && date.getMinutes() == 0)
					{
						PointF point = new PointF(totalDist, dataY);
						points.add(point);
					}
					else if (System.currentTimeMillis() - date.getTime() < 60 * 60 * 1000)
					{
						PointF point = new PointF(totalDist, dataY);
						points.add(point);
					}
				}

				// The baseline is pinned to 0 so the fill always reaches zero. Headroom of 20% is
				// added only while totalY is still 0, on this view's first build: a max of 150
				// becomes 180.
				yMin = 0;
				if (totalY == 0)
					yMax = (float) (yMax * 1.20);
				totalY = yMax - yMin;

				fixTranslate();

				pathTrack = new Path();

				if (!points.isEmpty())
				{
					// The path starts on the baseline at the first time, follows each point, then
					// drops to the baseline at the last time and returns, giving a closed shape
					// for paintFill.
					pathTrack.moveTo(transformX(0), transformY(yMin));
					for (int i = 0; i < points.size(); i++)
					{
						PointF point = points.get(i);
						pathTrack.lineTo(transformX(point.x), transformY(point.y));
					}
					pathTrack.lineTo(transformX(points.get(points.size() - 1).x), transformY(yMin));
					pathTrack.lineTo(transformX(0), transformY(yMin));
				}
			}
			catch (Exception ex)
			{
				SaP_Analytics.logException(ex);
			}
		}

		/**
		 * transform x to screen pixel coordinate system according to selected zoom level
		 *
		 * @param x original x coord
		 * @return transformed x
		 */
		private float transformX(float x)
		{
			// Example: with gWidth 1075 the plot is 1000 px wide; x of 302400000 ms (half a week)
			// at zoom 1 and no translation lands at 500 + 65 = 565.
			return (x / weekDist) * (gWidth - bLeft - bRight) * zoomValue + bLeft - translateX;
		}

		/**
		 * transform y to screen pixel coordinate system according to selected zoom level
		 *
		 * @param y original y coord
		 * @return transformed y
		 */
		private float transformY(float y)
		{
			// yMax maps to bTop and values grow downward on screen. Example: with gHeight 460 the
			// plot is 400 px high; yMax 120, totalY 120 and y 60 give 200 + 20 = 220.
			return ((yMax - y) / (totalY)) * (gHeight - bTop - bBottom) + bTop - translateY;
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());

			try
			{
				gWidth = canvas.getClipBounds().width();
				gHeight = canvas.getClipBounds().height();

				// Size must be known before initialize, since transformX and transformY inside it
				// depend on gWidth and gHeight.
				initialize();

				float SPAtransf2 = transformY(SPA2);

				// Bands are drawn only on the H chart: SPA1 to SPA2 green, SPA2 to SPA3 yellow,
				// and SPA3 to the frame top red. Each upper edge is clamped to bTop, and a band is
				// skipped when its top is not above its bottom on screen.
				if(axisY == AXIS_Y_H && SPA1 != 0)
				{
					if (SPAtransf2 < bTop)
					{
						SPAtransf2 = bTop;
					}

					if (SPAtransf2 < transformY(SPA1))
					{
						canvas.drawRect(bLeft, SPAtransf2, gWidth - bRight, transformY(SPA1), paintLineLightSPA1);
					}

					float SPAtransf3 = transformY(SPA3);
					if (SPAtransf3 < bTop)
					{
						SPAtransf3 = bTop;
					}

					if (SPAtransf3 < transformY(SPA2))
					{
						canvas.drawRect(bLeft, SPAtransf3, gWidth - bRight, transformY(SPA2), paintLineLightSPA2);
					}

					if (bTop < transformY(SPA3))
					{
						canvas.drawRect(bLeft, bTop, gWidth - bRight, transformY(SPA3), paintLineLightSPA3);
					}
				}

				RectF bounds = new RectF();
				pathTrack.computeBounds(bounds, false);

				// Clip to the frame, widened left by textOffsetX and downward by textOffsetY for
				// labels, so the path and marker do not spill outside.
				canvas.clipRect(bLeft-textOffsetX, bTop, gWidth - bRight, gHeight - bBottom + textOffsetY, Region.Op.INTERSECT);
				canvas.drawPath(pathTrack, paintFill);
				canvas.drawPath(pathTrack, paintLine);

				if(lastClickedDist != 0)
				{
					float x = transformX(lastClickedDist);
					if (x >= bLeft && x < gWidth - bRight)
					{
						canvas.drawLine(x, gHeight - bBottom, x, bTop, paintClicked);

						String date = "ČAS: " + (new Date(dateOffset + (long) lastClickedDist).toLocaleString());
						// The label goes right of the marker while it fits before the view's right
						// edge, otherwise it is placed to the left of the line.
						canvas.drawText(date, gWidth - x - paintClicked.measureText(date) > 0 ?
										x + 5 :
										x -5- paintClicked.measureText(date), bTop + textOffsetX - 20, paintClicked);

						String Y_Label = getYLabel();
						String value = Y_Label + ": " + getYFormattedValue(lastClickedHeight);
						canvas.drawText(value, gWidth - x - paintClicked.measureText(value) > 0 ?
										x + 5 :
										x -5- paintClicked.measureText(value), bTop + textOffsetY * 2, paintClicked);
					}
				}

				canvas.clipRect(getLeft(), getTop(), getRight(), getBottom(), Region.Op.INTERSECT);
				canvas.drawLine(bLeft, gHeight - bBottom + 10, bLeft, bTop, paintLineStrong);
				canvas.drawLine(bLeft - 10, gHeight - bBottom, gWidth - bRight, gHeight - bBottom, paintLineStrong);
				canvas.drawLine(bLeft, bTop, gWidth - bRight, bTop, paintLineStrong);
				canvas.drawLine(gWidth - bRight, gHeight - bBottom, gWidth - bRight, bTop, paintLineStrong);

				//horizontal lines for grid
				if (totalY < 0.3f)
				{
					drawHorizontalLines(0.1f,canvas);
				}
				else if (totalY < 1)
				{
					drawHorizontalLines(0.2f,canvas);
				}
				else if (totalY < 10)
				{
					drawHorizontalLines(1f, canvas);
				}
				else if (totalY < 50)
				{
					drawHorizontalLines(4f, canvas);
				}
				else if (totalY < 100)
				{
					drawHorizontalLines(10f, canvas);
				} else if (totalY < 500)
				{
					drawHorizontalLines(50f, canvas);
				} else
				{
					drawHorizontalLines(200f, canvas);
				}

				// realZoom is milliseconds per pixel, so realTranslate and realWidth are the left
				// edge and width of the visible plot in milliseconds.
				float realZoom = weekDist / totalDistPixels;
				float realTranslate = (translateX * realZoom);
				float realWidth = (gWidth - bLeft - bRight) * realZoom;
				//vertical lines, one per day
				float i = 24 * 3600 * 1000 - 01 * 3600 * 1000 - (dateOffset % (24 * 3600 * 1000));
				while (i < realTranslate + realWidth)
				{
					float vertLinePosX = transformX(i);
					if (i != 0)
					{
						canvas.drawLine(vertLinePosX, gHeight - bBottom + 10, vertLinePosX, bTop, paintLineLight);
						// A date label is written only when another full day still fits, so a
						// label never starts in the last partial day. The split drops everything
						// from the first " 20".
						if (i + 24 * 3600 * 1000 < realTranslate + realWidth)
							canvas.drawText(dateFormat.format(new Date(dateOffset + (long) i)).split(" 20")[0], vertLinePosX + 5, gHeight - bBottom + textOffsetY, paintLineStrong);
					}
					i += 24 * 3600 * 1000;
				}
			}
			catch(Exception ex)
			{
				SaP_Analytics.logException(ex);
			}
		}

		private String getYLabel() {
			switch (axisY)
			{
				case AXIS_Y_H:
					return "H";
				case AXIS_Y_Q:
					return "Q";
			}
			return "";
		}

		/**
		 * H values are rounded to two decimals: 12.345 becomes Math.round(1234.5) / 100 = 12.35.
		 */
		private String getYFormattedValue(float value)
		{
			String formatedValue = String.valueOf(value);

			if(axisY == AXIS_Y_H)
				formatedValue = String.valueOf(Math.round(100*value)/100f);
			else if (axisY == AXIS_Y_Q)
			{
				if (totalY <= 1)
				{
					formatedValue = String.valueOf(value);
				}
				else if (totalY <= 100)
				{
					formatedValue = String.valueOf(Math.round((10) * value) / 10f);
				}
				else
					formatedValue = String.valueOf(Math.round((100) * value) / 100f);

				// For Q, a visible range up to 5 gives the unrounded float and a wider range gives
				// two decimals.
				if(totalY <= 5)
					formatedValue = String.valueOf(value);
				else
					formatedValue = String.valueOf(Math.round((100)*value)/100f);

			}
			return formatedValue;
		}

		private void drawHorizontalLines(float lineStep, Canvas canvas)
		{
			try
			{
				// The first line is the lowest multiple of the step at or above yMin; with yMin at
				// 0 it starts at 0.
				float i = (float) (Math.ceil(yMin / lineStep) * lineStep);

				//horizontal text and UNIT text H or Q
				if  (totalY / lineStep < 5)
				{
					lineStep /= 2;
				}

				while (i < yMax)
				{
					float y = transformY(i);
					// The topmost candidate line and its label are skipped, which keeps text off
					// the frame's top edge.
					if (i + lineStep < yMax)
					{
						canvas.drawLine(bLeft - 10, y, gWidth - bRight + 10, y, paintLineLightH);

						canvas.drawText(getYFormattedValue(i), bLeft - textOffsetX, y - 5, paintLineStrong);
					}
					i += lineStep;
				}
				switch (axisY)
				{
					case AXIS_Y_H:
						canvas.drawText(UNIT_H, bLeft - 15, 10, paintLineStrong);
						break;
					case AXIS_Y_Q:
						canvas.drawText(UNIT_Q, bLeft - 18, 10, paintLineStrong);
						break;
				}

				float SPAtransf1 = transformY(SPA1);
				// The three sPA levels get lines in their band colours on the H chart, drawn only
				// when they lie below the frame top.
				if (SPA1 != 0 && axisY == AXIS_Y_H)
				{
					if (transformY(SPA1) > bTop)
						canvas.drawLine(bLeft - 10, transformY(SPA1), gWidth - bRight + 10, transformY(SPA1), paintLineLightSPA1);

					if (transformY(SPA2) > bTop)
						canvas.drawLine(bLeft - 10, transformY(SPA2), gWidth - bRight + 10, transformY(SPA2), paintLineLightSPA2);

					if (transformY(SPA3) > bTop)
						canvas.drawLine(bLeft - 10, transformY(SPA3), gWidth - bRight + 10, transformY(SPA3), paintLineLightSPA3);
				}
			}
			catch (Exception ex)
			{
				SaP_Analytics.logException(ex);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			int touchX = (int) ev.getX();
			int touchY = (int) ev.getY();

			switch (ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// touchDownTime works as a flag: the start pointer is taken only on the first
					// DOWN of a gesture, and UP clears it.
					if (touchDownTime == 0)
					{
						touchDownTime = System.currentTimeMillis();
						pointerX = touchX;
						pointerY = touchY;
					}
					break;
				case MotionEvent.ACTION_UP:

					// clicked position converted back to milliseconds since dateOffset
					lastClickedDist = ((translateX + touchX - bLeft) / totalDistPixels) * weekDist;

					// linear interpolation between the neighbouring points
					for (int i = 0; i < points.size()-1; i++)
					{
						// Only a strictly enclosing segment is used; a tap exactly on a point or
						// outside the data keeps the previous lastClickedHeight.
						if (points.get(i).x < lastClickedDist && points.get(i + 1).x > lastClickedDist)
						{
							float k = ((points.get(i+1).y - points.get(i).y)/(points.get(i+1).x - points.get(i).x));
							float q = points.get(i).y;
							float x = (lastClickedDist - points.get(i).x);
							lastClickedHeight = q + (k * x);
						}
					}

					touchDownTime = 0;

					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:

					// Dragging up lowers yMax by 20%, stretching the curve, and dragging down
					// raises it by 20%. initialize then takes the maximum with the data, so yMax
					// cannot drop below the largest value.
					if(pointerY - touchY > 0)
					{
						yMax = (float) (yMax * 0.80);
					} else
						if (pointerY - touchY < 0)
					{
						yMax = (float) (yMax * 1.20);
					}

					// Pan offsets are clamped by fixTranslate on the next draw before they take
					// effect.
					translateX += (pointerX - touchX);
					translateY += (pointerY - touchY);
					pointerX = touchX;
					pointerY = touchY;
					break;
			}
			this.invalidate();
			return true;
		}

		private void fixTranslate()
		{
			//restrict translation by x and y coordinate
			totalDistPixels = (gWidth - bLeft - bRight) * zoomValue;
			totalYPixels = (gHeight - bTop - bBottom);
			if (translateX < 0)
				translateX = 0;
			else if (translateX > totalDistPixels - (gWidth - bLeft - bRight))
				translateX = totalDistPixels - (gWidth - bLeft - bRight);

			if (translateY < 0)
				translateY = 0;
			else if (translateY > totalYPixels - (gHeight - bTop - bBottom))
				translateY = totalYPixels - (gHeight - bTop - bBottom);
		}
	}
}

/*
 * Shows a bar chart of daily task and visit totals for the logged-in user over a date range. On
 * view creation it fills the date fields with a range from one month ago to today and posts the
 * username and range to a report web service through Volley. The "response" array becomes
 * DataProviderGraph rows in mAddDataProviderList; getXAxisValues and getDataSet turn that list
 * into date labels and two bar series, drawn on the UI thread. Tapping a date opens a picker that
 * changes sDateVal or eDateVal, and the update button sends the request again with them. The
 * line-graph helpers build GraphView points from the same list.
 */
package com.quarara.your.resource.TeamLead;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.DataProvider;
import com.quarara.your.resource.BasicSetup.DataProviderGraph;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.iLoadService;
import com.quarara.your.resource.R;
import com.quarara.your.resource.volleyUtils.MySingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGraph extends Fragment implements iLoadService {
    GraphView graph;
    TextView startDate, endDate;
    String sDateVal, eDateVal;
    int month;
    Button update;

    BarChart chart;
    BarData data;
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
     * with a new empty list.
     */
    static List<DataProvider> employeelist;

    /**
     * Row count of the last parsed "response" array.
     */
    int length = 0;

    JSONObject mJsonObjectMain;

    /**
     * Rows from the latest response, cleared before each parse; the chart, labels and line-graph
     * helpers all read this list.
     */
    ArrayList<DataProviderGraph> mAddDataProviderList;
    /**
     * Filtered copy filled by generateDataNew with only rows whose two values parsed as integers;
     * generateDataNew only appends to it.
     */
    ArrayList<DataProviderGraph> mAddDataProviderListSecond;
    DataPoint[] values, valuesNew;

    /**
     * The response loop uses the field i as its counter, not a local variable.
     */
    int count = 0, i;
    public static FragmentGraph newInstance() {
        return new FragmentGraph();
    }

    //    for date
    final Calendar c = Calendar.getInstance();
    /**
     * Today's date, taken when the fragment object is built; it sets the default end date and the
     * date each picker opens at, so the picker does not follow the text already chosen.
     */
    int mYear = c.get(Calendar.YEAR);
    /**
     * Zero-based month, so 1 is added wherever it is shown as text.
     */
    int mMonth = c.get(Calendar.MONTH);
    int mDay = c.get(Calendar.DAY_OF_MONTH);

   SharedPreferences mPref,mPrefLogin;
    boolean isDelete, isNext;
    MainActivity mMainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_graph, container, false);
        mMainActivity = (MainActivity) getActivity();
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);

        mAddDataProviderList = new ArrayList<DataProviderGraph>();
        mAddDataProviderListSecond = new ArrayList<DataProviderGraph>();
        employeelist = new ArrayList<DataProvider>();
        graph = (GraphView) mView.findViewById(R.id.graph);
        startDate = (TextView) mView.findViewById(R.id.Fragment_graph_start_date);
        endDate = (TextView) mView.findViewById(R.id.Fragment_graph_end_date);
        update = (Button) mView.findViewById(R.id.update);
        mMainActivity.addTitle("Graph");
        mMainActivity.showLog("date",mYear+",,,"+mMonth+",,,"+mDay);
        // From the same day a month ago to today; Calendar.MONTH counts from 0.
        Calendar mStart = Calendar.getInstance();
        // Calendar.add keeps the day of month and clamps it when the earlier month is shorter, so
        // the 31st in a 30-day month becomes the 30th.
        mStart.add(Calendar.MONTH, -1);
        startDate.setText(String.format(Locale.US, "%d-%02d-%02d", mStart.get(Calendar.YEAR), mStart.get(Calendar.MONTH) + 1, mStart.get(Calendar.DAY_OF_MONTH)));
        endDate.setText(String.format(Locale.US, "%d-%02d-%02d", mYear, mMonth + 1, mDay));
        // The request sends these display strings as they are, so the zero-padded year-month-day
        // format is what the server receives.
        sDateVal=startDate.getText().toString();
        eDateVal=endDate.getText().toString();
        chart = (BarChart) mView.findViewById(R.id.chart);
        // The first load starts at once with the default range, before any date is picked.
        serviceCall();
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog(0);
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog(1);
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // Picking a date only updates the fields; the chart
                                          // reloads only when this button is pressed.
                                          serviceCall();
                                      }
                                  }
        );

        return mView;
    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1, List<DataProvider> mList2) {

    }

    @Override
    public void onSuccessLoad(List<DataProvider> mList1) {
        // The graph request uses its own Volley listeners, so this callback only dismisses the
        // progress dialog.
        mMainActivity.dismissProgDialog();
    }

    @Override
    public void onSuccessLoadStringResponse(String response) {

    }

    @Override
    public void onFailLoad(String error) {
        mMainActivity.dismissProgDialog();
        mMainActivity.showToast(error);
    }

    /**
     * Uses the stored login username, or an empty string if none is saved.
     */
    private void serviceCall() {
        try {
            getProgressReportGraph(mPrefLogin.getString(Constant.user_name, ""), sDateVal, eDateVal);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getProgressReportGraph(final String userName, final String startDate,
                                       final String endDate) throws JSONException {
        // The dialog stays up until onResponse or onErrorResponse dismisses it.
        mMainActivity.showProgressDialog("Loading Graph");

        SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        RequestQueue mRequestQueue = MySingleton.getInstance(mMainActivity).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.fieldapp.example/Webservice_reports/get_reports",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("responseGraph", response);
                        try {
                            mMainActivity.dismissProgDialog();
                            mJsonObjectMain = new JSONObject(response);
                            JSONArray mJsonArray = mJsonObjectMain.getJSONArray("response");
                            length = mJsonArray.length();
                            // Clearing first keeps rows from an earlier range out of the new
                            // chart; if parsing fails partway, rows parsed before the failure
                            // remain and are still charted.
                            mAddDataProviderList.clear();

                            for (i = 0; i < length; i++) {
                                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                // The key is the server's column expression, taken literally.
                                String date = mJsonObject.getString("DATE(added_at)");
                                String Total_Task = mJsonObject.getString("Total_Task");
                                String Total_Visit = mJsonObject.getString("Total_Visit");

                                // Task total and visit total are the first two constructor
                                // arguments; getDataSet reads them back through getTarget and
                                // getAchieve.
                                mAddDataProviderList.add(new DataProviderGraph(Total_Task, Total_Visit, date));

                                mMainActivity.showLog("list",String.valueOf(mAddDataProviderList.size()));
                            }
                            mMainActivity.showLog("listtarget",String.valueOf(mAddDataProviderList.size()));
                            mMainActivity.showToast(startDate);
                            mMainActivity.showToast(endDate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mMainActivity.showToast(e.toString());
                        }
                        // The worker thread only posts to the graph view's message queue, so the
                        // chart is built and redrawn on the UI thread.
                        Thread mTh = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                graph.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Labels and entries both walk mAddDataProviderList in
                                        // order, so label i matches the bars at x index i.
                                        data = new BarData(getXAxisValues(), getDataSet());
                                        chart.setData(data);
                                        chart.setDescription("My Chart");
                                        chart.animateXY(4000, 4000);
                                        chart.invalidate();
                                    }
                                });
                            }
                        });
                        mTh.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("responseGraph", error.toString());
                        mMainActivity.dismissProgDialog();
                        mMainActivity.showToast(error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("start_date", startDate);
                params.put("end_date", endDate);
                params.put("username", userName);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        };
        // 7500 ms socket timeout, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                7500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(postRequest);
    }

    //    for graph
    private void drawGraph() {
        LineGraphSeries<DataPoint> series = null;
        series = new LineGraphSeries<DataPoint>(generateData());
        graph.addSeries(series);
    }

    /**
     * Each row becomes a point whose x is the target value parsed as a double and whose y is the
     * constant 2018.06; a non-numeric target throws NumberFormatException.
     */
    private DataPoint[] generateData() {
        Random rand = new Random();
        DataPoint[] values = new DataPoint[mAddDataProviderList.size()];
        for (int i = 0; i < mAddDataProviderList.size(); i++) {
            double x = i;
            double f = Double.parseDouble(mAddDataProviderList.get(i).getTarget());
            DataPoint v = new DataPoint(f, 2018.06);
            values[i] = v;
            Log.d("values", String.valueOf(v.toString()));
        }
        return values;
    }

    /**
     * Builds a 10-slot array with x as the row index and y as a sine of the index plus random
     * noise; slots past the list size stay null.
     */
    private DataPoint[] generateDataRandom() {
        Random rand = new Random();
        int count = 10;
        DataPoint[] values = new DataPoint[count];
        for (int i = 0; i < mAddDataProviderList.size(); i++) {
            double x = i;
            double f = rand.nextDouble() * 0.15 + 0.3;
            double y = Math.sin(i * f + 2) + rand.nextDouble() * 0.3;
            DataPoint v = new DataPoint(x, y);
            values[i] = v;
            Log.d("valuesRandom", String.valueOf(v.toString()));
        }
        return values;
    }

    /**
     * First keeps only rows whose target and achieve both parse as integers, adding them to
     * mAddDataProviderListSecond. It then posts the building of valuesNew to the UI thread. It
     * returns valuesNew as it is when the method returns, before the posted block has run.
     */
    private DataPoint[] generateDataNew() {
        values = new DataPoint[mAddDataProviderList.size()];
        for (int i = 0; i < mAddDataProviderList.size(); i++) {
            // 1000 marks a value that could not be parsed
            int target = 1000;
            try {
                target = Integer.parseInt(mAddDataProviderList.get(i).getTarget());
            } catch (Exception e) {
            }
            int achieve = 1000;
            try {
                achieve = Integer.parseInt(mAddDataProviderList.get(i).getAchieve());
            } catch (Exception e) {
            }

            // A genuine value of 1000 cannot be told apart from the marker, so such a row is also
            // skipped; for example target "5" with achieve "x" leaves achieve at 1000 and drops
            // the row.
            if (target != 1000 && achieve != 1000) {
                Log.d("listGraph", target + "," + achieve);

                mAddDataProviderListSecond.add(new DataProviderGraph(String.valueOf(target), String.valueOf(achieve), String.valueOf(mAddDataProviderList.get(i).getDate())));

            }
        }
        Thread mth = new Thread(new Runnable() {
            @Override
            public void run() {
                graph.post(new Runnable() {
                    @Override
                    public void run() {
                        count = mAddDataProviderListSecond.size();
                        valuesNew = new DataPoint[count];
                        for (int i = 0; i < count; i++) {
                            String target = mAddDataProviderListSecond.get(i).getTarget();
                            String achieve = mAddDataProviderListSecond.get(i).getAchieve();
                            // Values written by String.valueOf(int) are never empty, so this check
                            // passes for every row added above.
                            if (!target.isEmpty() && !achieve.isEmpty()) {
                                DataPoint v = new DataPoint(Integer.parseInt(target), Integer.parseInt(achieve));
                                valuesNew[i] = v;
                                Log.d("valuesNewSize", String.valueOf(valuesNew[i]));
                            }
                        }
                        Log.d("valuesNewSize", String.valueOf(valuesNew.length));
                    }
                });
            }
        });
        mth.start();


        return valuesNew;
    }


    /**
     * Makes two series with one entry per row at the same x index. For example, a row with target
     * "3" and achieve "2" at index 0 gives BarEntry(3, 0) in Task and BarEntry(2, 0) in CheckIn. A
     * value that is not an integer throws from Integer.parseInt.
     */
    private ArrayList<BarDataSet> getDataSet() {
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        int i = mAddDataProviderList.size() -1;
        for (i = 0; i < mAddDataProviderList.size(); i++) {
            int target = Integer.parseInt(mAddDataProviderList.get(i).getTarget());
            int achieve = Integer.parseInt(mAddDataProviderList.get(i).getAchieve());
            Log.d("values", String.valueOf(target) + ",," + String.valueOf(achieve));
            BarEntry v1e1 = new BarEntry(target, i);
            BarEntry v1e2 = new BarEntry(achieve, i);
            valueSet1.add(v1e1);
            valueSet2.add(v1e2);
        }

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Task");
        barDataSet1.setColor(Color.rgb(0, 155, 0));
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "CheckIn");
        // CheckIn bars cycle through the template colours, while Task bars use a single green.
        barDataSet2.setColors(ColorTemplate.COLORFUL_COLORS);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;

    }

    /**
     * One label per row, taken from the row's date string in list order.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        for (int i = 0; i < mAddDataProviderList.size(); i++) {
            xAxis.add(mAddDataProviderList.get(i).getDate());
        }
        return xAxis;
    }

    /**
     * For each row it compares the date with every filtered row. It copies achieve on a match and
     * writes "0" on each non-match, so the last comparison sets the value. The result is always
     * true.
     */
    private boolean parsin() {

        for (int i = 0; i < mAddDataProviderList.size(); i++) {
            String dateMain = mAddDataProviderList.get(i).getDate();
            for (int j = 0; j < mAddDataProviderListSecond.size(); j++) {
                String dateSub = mAddDataProviderListSecond.get(j).getDate();
                if (dateSub.equals(dateMain)) {
                    mAddDataProviderList.get(i).setAchieve(mAddDataProviderListSecond.get(j).getAchieve());
                } else {
                    mAddDataProviderList.get(i).setAchieve("0");
                }
            }
        }
        return true;
    }

    /*for dialog*/
    private void dateDialog(final int Status) {
        // Status 0 edits the start date and 1 the end date; any other value changes nothing.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mMainActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1 before formatting.
                month = monthOfYear + 1;
                if (Status == 0) {
                    startDate.setText(String.format(Locale.US, "%d-%02d-%02d", year, month, dayOfMonth));
                    sDateVal = startDate.getText().toString();
                }
                if (Status == 1) {
                    endDate.setText(String.format(Locale.US, "%d-%02d-%02d", year, month, dayOfMonth));
                    eDateVal = endDate.getText().toString();
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

}

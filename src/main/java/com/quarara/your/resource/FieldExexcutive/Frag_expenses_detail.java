/*
 * Lists every expense from SQLiteHelper.getAllExpenses through an ExpensesAdapter and shows their
 * sum below the list. Tapping a row keeps its ID in a field and in default preferences under
 * Constant.idDataBase, then opens a Util dialog offering "Delete" with this fragment as its
 * iDialog. In clickedID, choice 1 deletes the kept ID from the AddExpense table, reloads the list
 * and rebuilds the adapter and total. Choice 2 only sets Constant.isDataBaseUpdate.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.BasicSetup.Util;
import com.quarara.your.resource.BasicSetup.iDialog;
import com.quarara.your.resource.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Frag_expenses_detail extends Fragment implements iDialog {

    MainActivity mMainActivity;
    ListView mListView;

    EditText EditExpenseName, EditAmount, EditDescription;
    TextView TotalExpense;

    /**
     * Set on each row tap and read by clickedID, so a delete targets the row tapped last.
     */
    String idd;

    SQLiteHelper mDbHelper;
    SharedPreferences mPref, mPrefLogin;

    List<ExpensesdataProvider> mExpenseList;
    private Button add, detail;
    ExpensesAdapter mExAdapter;


    public static Frag_expenses_detail newInstance() {
        return new Frag_expenses_detail();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_listview, container, false);
        mMainActivity = (MainActivity) getActivity();
        mDbHelper = new SQLiteHelper(mMainActivity);
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        initView(view);

        mExpenseList = new ArrayList<>();

        // Loaded before setAdapter and the click listener, which both index into this list.
        mExpenseList = mDbHelper.getAllExpenses();
        setAdapter();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches this list because the adapter was built from the same list
                // object.
                idd = mExpenseList.get(position).getID();
                mPref.edit().putString(Constant.idDataBase, String.valueOf(idd)).commit();
                dialogCall();
            }
        });


        return view;
    }

    /**
     * One option is passed, so the dialog offers only Delete.
     */
    private void dialogCall() {
        Util.dialog(mMainActivity, this, new String[]{"Delete"});
    }


    private void initView(View view) {

        TotalExpense = (TextView) view.findViewById(R.id.tv_frag_list_view_total_amount);
        mListView = (ListView) view.findViewById(R.id.lv_frag_list_view_list);

    }

    /**
     * Builds a new adapter on each call instead of updating the old one, then recomputes the
     * total, so it also serves to refresh after a delete.
     */
    private void setAdapter() {

        mExAdapter = new ExpensesAdapter(mMainActivity, mExpenseList);
        mListView.setAdapter(mExAdapter);
        countTotalExpense();
    }

    private void countTotalExpense() {
        int size = mExpenseList.size();
        BigDecimal total = BigDecimal.ZERO;
        // The loop runs to size inclusive; the last get throws and is silently ignored, as is any
        // amount that is not a number. For example amounts "100", "abc", "50.5" give a total of
        // 150.5; a whole total shows without decimals.
        for (int i = 0; i <= size; i++) {
            BigDecimal amount;
            try {
                amount = new BigDecimal(mExpenseList.get(i).getAmount());
                total = total.add(amount);
            } catch (Exception e) {
            }
        }
        // toPlainString avoids scientific notation after stripping zeros, so a total of 200.00
        // shows as "200" rather than "2E+2".
        TotalExpense.setText("Total Expense: " + total.stripTrailingZeros().toPlainString());
    }

    @Override
    public void clickedID(int id) {

        // After a delete, the list is reloaded from the database so positions, rows and total
        // match the table again.
        if (id == 1){
            mDbHelper.deleterecord("AddExpense", idd);
            mExpenseList = mDbHelper.getAllExpenses();
            setAdapter();
        } else if (id == 2){
            // Only sets the shared flag; this fragment does nothing else for this choice.
            Constant.isDataBaseUpdate = true;
        }
    }
}

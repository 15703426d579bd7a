/*
 * Shows a form for entering an expense: name, amount, description and a date chosen in a date
 * picker dialog. The Add button reads the fields, checks that name, amount and date are non-empty
 * and writes a row through SQLiteHelper. The row holds the logged-in user name and a fixed time of
 * "00:00", and the form is cleared on success. The Detail button asks MainActivity to show
 * Frag_expenses_detail. The date field is static so the static DatePickerFragment can write the
 * picked date into the form's field.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.quarara.your.resource.BasicSetup.Constant;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Frag_add_expenses extends Fragment {

    private Button add, detail;
    MainActivity mMainActivity;

    EditText EditExpenseName, EditAmount, EditDescription;
    /**
     * Static so the nested static dialog can reach it; it points at the date field of the most
     * recently created form view.
     */
    static EditText EditDate;


    /**
     * Captured from the fields on each Add click and read by insertRecord, so they must be set
     * before it runs.
     */
    String exName, desc, amount, date;
    SQLiteHelper mDbHelper;
    SharedPreferences mPref, mPrefLogin;

    List<ExpensesdataProvider> mExpenseList;

    ExpensesAdapter mExAdapter;


    /**
     * Factory taking no arguments; the fragment carries no bundle state.
     */
    public static Frag_add_expenses newInstance() {
        return new Frag_add_expenses();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_add_expense, container, false);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mMainActivity = (MainActivity) getActivity();
        mDbHelper = new SQLiteHelper(mMainActivity);
        mPref = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        // This login preference supplies the user name stored with each expense, or "" when none
        // is saved.
        mPrefLogin = mMainActivity.getSharedPreferences(Constant.LoginPref, Context.MODE_PRIVATE);
        // Must run before the listeners below, since they are attached to the views that initView
        // assigns.
        initView(view);

        mExpenseList = new ArrayList<>();


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exName = EditExpenseName.getText().toString();
                desc = EditDescription.getText().toString();
                amount = EditAmount.getText().toString();
                date = EditDate.getText().toString();
                // Nothing is written unless all required fields are filled; empty ones get error
                // marks instead.
                if (isvalid(exName, amount, date)) {
                    insertRecord();
                }
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMainActivity.addMainFragment(Frag_expenses_detail.newInstance());
            }
        });


        EditDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown with the tag "time"; the picked date reaches the form through onDateSet.
                DialogFragment mDialog = new DatePickerFragment();
                mDialog.show(getFragmentManager(), "time");
            }
        });



        return view;
    }




    private void insertRecord() {

        // The amount is stored as the raw text typed; the detail screen later parses it as a
        // BigDecimal for its total.
        boolean inserted = mDbHelper.insertData(mPrefLogin.getString(Constant.user_name, ""), exName, amount, desc, date, "00:00");

        // The form is cleared only after a successful insert, so on failure the user keeps the
        // input to retry.
        if (inserted) {
            mMainActivity.showToast("Expense Added Successfully ");


            EditExpenseName.setText("");
            EditAmount.setText("");
            EditDate.setText("");
            EditDescription.setText("");


        } else {
            mMainActivity.showToast("Error while inserting");
        }


    }

    private void updateRecord() {
        mDbHelper.updateExpense("2", "im", "exName", "600", "desc", "date", "00:00");

    }


    /**
     * Every field is checked instead of stopping at the first gap, so all empty fields are marked
     * at once. For example, an empty name and date with an amount of "40" set two errors and
     * return false. Description is optional.
     */
    private boolean isvalid(String name, String amount, String Date) {

        boolean valid = true;
        if (name.length() == 0) {
            valid = false;
            EditExpenseName.setError("Fill Required Field");
        }
        if (amount.length() == 0) {
            valid = false;
            EditAmount.setError("Fill Required Field");
        }
        if (Date.length() == 0) {
            valid = false;
            EditDate.setError("Fill Required Field");

        }

        return valid;
    }


    private void initView(View view) {

        add = (Button) view.findViewById(R.id.bt_frag_add_expense_add);
        detail = (Button) view.findViewById(R.id.bt_frag_add_expense_detail);
        EditExpenseName = (EditText) view.findViewById(R.id.et_frag_add_expense_expense);
        EditDescription = (EditText) view.findViewById(R.id.et_frag_add_expense_description);
        EditAmount = (EditText) view.findViewById(R.id.et_frag_add_expense_amount);
        EditDate = (EditText) view.findViewById(R.id.et_frag_add_expense_date);



    }

    /**
     * Static nested DialogFragment, so the system can recreate it with its no-argument
     * constructor; it writes only to the static EditDate.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Capping the picker at the current time keeps future dates from being chosen.
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Month from the picker is zero-based
            EditDate.setText(day + "-" + (month + 1) + "-" + year);
        }


    }
}

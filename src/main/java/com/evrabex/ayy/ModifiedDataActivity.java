/*
 * Lets the signed-in user edit nickname, gender, province and city, seeded from the prefs keys
 * uname, ugender, uprovince and ucity. Gender and province are picked from dialogs. Choosing a
 * province clears the city and requests that province's cities. The reply reaches
 * onReceiveMessage, which turns it into mCityArr for the city dialog. Save sends the form through
 * saveData and maps each placeholder text to an empty string. Only a reply with code 1 writes the
 * view texts back to prefs and closes the screen; provinceChosen and mCityItems together decide
 * whether the city dialog may open.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.ProvinceCity;
import com.evrabex.ayy.model.request.CityListRequest;
import com.evrabex.ayy.model.request.CityListTask;
import com.evrabex.ayy.model.request.UpdateProfileRequest;
import com.evrabex.ayy.model.request.UpdateProfileTask;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ModifiedDataActivity extends BaseActivity {
    private Button mSaveBtn;
    private String mNameString;
    private String mProvinceString;
    private String mCityString;
    private String mGenderString;
    private EditText mNameInput;
    TextView mGender;
    TextView mCity;
    TextView mProvince;
    /**
     * Item order is the index the province dialog reports, so the chosen name is read back as
     * mProvinceArr[which].
     */
    final String[] mProvinceArr = new String[] { "北京", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "河南", "上海",
            "江苏", "浙江", "安徽", "福建", "江西", "山东", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "香港",
            "澳门", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "天津" };
    /**
     * Filled by buildCityArr from mCityItems and null until the first non-empty city list arrives.
     * onClick opens showCityDialog only when mCityItems is non-empty.
     */
    String[] mCityArr;
    /**
     * Set by initViews when a stored province exists and by the province dialog, and never set
     * back to false. Once true, a city click only checks whether cities have arrived.
     */
    boolean provinceChosen = false;
    private List<ProvinceCity> mCityItems = new ArrayList<ProvinceCity>();

    /**
     * Returns nothing. The list is used when onReceiveMessage gets code 39, which treats msg.obj
     * as the city list.
     */
    private void getCityList(String province) {
        CityListRequest request = new CityListRequest();

        CityListTask task = new CityListTask(context, request, province);
        String url = ApiConfig.BASE_URL + ApiConfig.CITY_LIST;

        HttpClient.send(task, url);
    }

    /**
     * Sends the update with uid and zend from prefs, both defaulting to empty. Prefs are not
     * touched here; they change only when code 1 reaches onReceiveMessage.
     */
    private void saveData(String name, String province, String city, String gender) {
        UpdateProfileRequest request = new UpdateProfileRequest();
        UpdateProfileTask task = new UpdateProfileTask(context, request, prefs.getString("uid", ""), prefs.getString(
                "zend", ""), name, province, city, gender);
        String url = ApiConfig.BASE_URL + ApiConfig.UPDATE_PROFILE;
        HttpClient.send(task, url);
    }

    private void initViews() {
        setTitleText("修改资料");
        showBackButton();
        // The stored values fill the views and are also kept in fields, which back() compares
        // against the current view texts.
        mNameString = prefs.getString("uname", "");
        mGenderString = prefs.getString("ugender", "");
        mProvinceString = prefs.getString("uprovince", "");
        mCityString = prefs.getString("ucity", "");

        mGender = (TextView) findViewById(R.id.gender);
        mGender.setOnClickListener(this);
        // Empty or a single space counts as unset, so the view keeps whatever text the layout
        // gives it.
        if (mGenderString != null && !mGenderString.equals("") && !mGenderString.equals(" "))
            mGender.setText(mGenderString);
        mProvince = (TextView) findViewById(R.id.province);
        mProvince.setOnClickListener(this);
        // A stored province also marks the province as chosen and fetches its cities at once, so
        // the city picker works without picking the province again.
        if (mProvinceString != null && !mProvinceString.equals("") && !mProvinceString.equals(" ")) {
            mProvince.setText(mProvinceString);
            provinceChosen = true;
            this.getCityList(mProvinceString);
        }
        mCity = (TextView) findViewById(R.id.city);
        mCity.setOnClickListener(this);
        if (mCityString != null && !mCityString.equals("") && !mCityString.equals(" "))
            mCity.setText(mCityString);
        mNameInput = (EditText) findViewById(R.id.input_name);
        mNameInput.setText(mNameString);

        mSaveBtn = (Button) findViewById(R.id.button_save);
        mSaveBtn.setOnClickListener(this);
    }

    /**
     * Copies names in list order, so a picker index maps to the same ProvinceCity. On an empty list
     * mCityArr keeps its previous contents and only a toast is shown.
     */
    private void buildCityArr() {
        if (mCityItems.size() > 0) {
            mCityArr = new String[mCityItems.size()];
            for (int i = 0; i < mCityArr.length; i++) {
                mCityArr[i] = mCityItems.get(i).getName();
            }
        } else {
            ToastUtil.show(context, "暂无城市数据");
        }

    }

    /**
     * The positive button only closes the dialog and stays on the form. The negative one closes it
     * and finishes the activity, dropping the unsaved edits.
     */
    protected void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("放弃对资料的修改？");
        builder.setPositiveButton("继续修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.create().show();

    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        ToastUtil.log("onReceiveMessage" + msg.what);
        // Code 39 replaces mCityItems with msg.obj and rebuilds mCityArr. Codes -39 and -1 only
        // toast the message text from the data bundle. Code 1 toasts, persists the form and
        // closes.
        switch (msg.what) {
        case -39:
            ToastUtil.show(context, msg.getData().getString("message"));
            break;
        case 39:
            mCityItems = (List<ProvinceCity>) msg.obj;
            this.buildCityArr();
            break;
        case -1:
            ToastUtil.show(context, msg.getData().getString("message"));
            break;
        case 1:
            ToastUtil.show(context, msg.getData().getString("message"));
            // Values are read from the views at reply time, not from the arguments that were sent.
            // Each placeholder is stored as an empty string: a province view still showing its
            // placeholder saves uprovince as "". Each key uses its own edit and commit.
            prefs.edit().putString("uname", mNameInput.getText().toString()).commit();
            prefs.edit().putString("uprovince", mProvince.getText().toString().equals("省份") ? "" : mProvince.getText().toString()).commit();
            prefs.edit().putString("ucity", mCity.getText().toString().equals("城市") ? "" : mCity.getText().toString()).commit();
            prefs.edit().putString("ugender", mGender.getText().toString().equals("请选择") ? "" : mGender.getText().toString()).commit();
            finish();

            break;
        default:
            break;
        }

    }

    /**
     * There are only two choices, on the positive and negative buttons. A choice just sets the
     * view text and is sent only when Save is pressed.
     */
    protected void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请选择您的性别");
        builder.setPositiveButton("男", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGender.setText("男");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("女", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGender.setText("女");
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    @Override
    public void back(View v) {

        if (mNameString.equals(mNameInput.getText().toString()) && mGenderString.equals(mGender.getText())
                && mProvinceString.equals(mProvince.getText()) && mCityString.equals(mCity.getText())) {
            super.back(v);
        } else {
            this.showDiscardDialog();

        }

    }

    /**
     * The negative button's handler is empty, so cancelling leaves province and city as they were.
     */
    protected void showProvinceDialog() {

        new AlertDialog.Builder(this).setTitle("请选择省份").setIcon(R.drawable.dialog_icon).setItems(mProvinceArr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {

                        // The city resets to its placeholder because the old city belongs to the
                        // previous province, and so do the listed cities: the list stays empty
                        // until the new province's arrives.
                        mProvince.setText(mProvinceArr[which]);
                        mCity.setText("城市");
                        mCityItems = new ArrayList<ProvinceCity>();
                        provinceChosen = true;
                        getCityList(mProvinceArr[which]);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();

    }

    /**
     * Needs mCityArr to match the current mCityItems. onClick calls this only when mCityItems is
     * non-empty, because otherwise mCityArr may be null or still hold an earlier province's
     * cities.
     */
    protected void showCityDialog() {

        new AlertDialog.Builder(this).setTitle("请选择城市").setIcon(R.drawable.dialog_icon).setItems(mCityArr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {

                        // which indexes mCityArr directly, in the list order that buildCityArr
                        // copied.
                        mCity.setText(mCityArr[which]);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gender:
            this.showGenderDialog();
            break;
        case R.id.province:
            this.showProvinceDialog();
            break;
        case R.id.city:

            // There are three outcomes: no province chosen yet, a province with no cities received
            // (including while a new province's list is still on its way), or the picker.
            if (provinceChosen) {
                if (mCityItems.size() > 0) {
                    this.showCityDialog();
                } else {
                    ToastUtil.show(context, "暂无城市数据");
                }
            } else {
                ToastUtil.show(context, "请先选择省份！");
            }
            break;
        case R.id.button_save:
            String name = mNameInput.getText().toString();
            // An empty or single-space nickname blocks the save. Province, city and gender may
            // stay as placeholders and go out as empty strings.
            if (name != null && !"".equals(name) && !" ".equals(name)) {
                this.saveData(name, mProvince.getText().toString().equals("省份") ? "" : mProvince.getText().toString(),
                        mCity.getText().toString().equals("城市") ? "" : mCity.getText().toString(), mGender.getText().toString().equals("请选择") ? ""
                                : mGender.getText().toString());
            } else {
                ToastUtil.show(context, "用户昵称不能为空！");
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run after setContentLayout, because it looks up its views in that layout.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_modified_data);
        this.initViews();
    }

}

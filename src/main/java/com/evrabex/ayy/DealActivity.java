/*
 * Shows a price breakdown for a stay: one table row per night, a discounted total for all rooms,
 * and the share given by payPercent subtracted to get the amount payable. All inputs come from
 * intent extras. The night count is the date list's size minus one, so the list's last entry is
 * never priced. A stay of 30 or more nights multiplies by monthdiscount and one of 7 or more by
 * weekdiscount, and either is skipped when it is zero or less.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrabex.ayy.model.DayPrice;
import com.evrabex.ayy.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DealActivity extends Activity {

	private TableLayout tableLayout;
	private TextView totalPriceView, discountFormulaView, discountAmountView, subtotalView, payableView;
	private Button confirmButton;

	private int roomCount = 0;
	private float totalPrice = 0;// 总价
	private float payPercent = 0;// 支付比例
	private List<DayPrice> selectedList = new ArrayList<DayPrice>();// 选择出的日期列表
	private double weekdiscount = 0;// 周优惠
	private double monthdiscount = 0;// 月优惠

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);
		initViews();
	}

	private void initViews() {
		Bundle bundle = getIntent().getExtras();
		selectedList = (List<DayPrice>) bundle.getSerializable("selectList");
		payPercent = bundle.getFloat("paypercent");
		// Keeps two decimals: 0.256 becomes round(25.6) = 26, then 0.26.
		payPercent = (float) (Math.round(payPercent * 100)) / 100;
		// roomNub arrives as a string; a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		roomCount = Integer.parseInt(bundle.getString("roomNub"));// 所住房间数
		weekdiscount = bundle.getDouble("weekdiscount");// 周优惠
		monthdiscount = bundle.getDouble("monthdiscount");// 月优惠

		ToastUtil.log("weekdiscount = " + weekdiscount + "     monthdiscount = " + monthdiscount);

		fillTable();

		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		// computeTotal adds onto the field, which still holds its initial 0, so it must run once
		// and before the room multiplication below; 7 nights at 100 with weekdiscount 0.9 give
		// 630, and 2 rooms then give 1260.
		computeTotal();
		totalPrice = totalPrice * roomCount;
		totalPriceView.setText("￥" + totalPrice);

		discountFormulaView = (TextView) findViewById(R.id.tv_disocunt_formula);
		discountFormulaView.setText("￥" + totalPrice + " x " + payPercent * 100 + "%");

		discountAmountView = (TextView) findViewById(R.id.tv_disocunt_amount);
		// With a total of 1260 and payPercent 0.2 this is 252, and the payable line shows 1260 -
		// 252 = 1008.
		float discountAmount = (float) (Math.round((totalPrice * payPercent) * 100)) / 100;
		discountAmountView.setText("￥" + discountAmount);

		subtotalView = (TextView) findViewById(R.id.tv_subtotal);
		subtotalView.setText("￥" + totalPrice + " - ￥" + totalPrice * payPercent);

		payableView = (TextView) findViewById(R.id.tv_payable);
		payableView.setText("￥" + (totalPrice - totalPrice * payPercent));

		confirmButton = (Button) findViewById(R.id.btn_instore_confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	private void fillTable() {

		tableLayout = (TableLayout) findViewById(R.id.table_deal);
		tableLayout.setStretchAllColumns(true);
		// Columns are date, nightly price after the stay discount, room count, and that price
		// times the rooms.
		for (int i = 0; i < selectedList.size() - 1; i++) {
			TableRow newRow = new TableRow(DealActivity.this);
			// compute costs

			for (int j = 0; j < 4; j++) {

				TextView tv = new TextView(DealActivity.this);
				if (j == 0) {
					tv.setText(selectedList.get(i).getDate());
					tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				} else if (j == 1) {
					float negotiablePrice = selectedList.get(i).getPrice();
					if (selectedList.size() - 1 >= 30 && monthdiscount > 0) {
						negotiablePrice *= monthdiscount;
					} else if (selectedList.size() - 1 >= 7 && weekdiscount > 0) {
						negotiablePrice *= weekdiscount;
					}
					// Each row is rounded to cents on its own, apart from the rounding of the sum
					// in computeTotal.
					negotiablePrice = (float) (Math.round(negotiablePrice * 100)) / 100;
					tv.setText("￥" + negotiablePrice);
					tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				} else if (j == 2) {
					tv.setText(roomCount + "");
					tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				} else if (j == 3) {
					float subtotalPrice = selectedList.get(i).getPrice();
					if (selectedList.size() - 1 >= 30 && monthdiscount > 0) {
						subtotalPrice = (float) (subtotalPrice * monthdiscount * roomCount);
					} else if (selectedList.size() - 1 >= 7 && weekdiscount > 0) {
						subtotalPrice = (float) (subtotalPrice * weekdiscount * roomCount);
					} else {
						subtotalPrice *= roomCount;
					}

					subtotalPrice = (float) (Math.round(subtotalPrice * 100)) / 100;
					tv.setText("￥" + subtotalPrice);
					tv.setGravity(Gravity.CENTER);
				}
				tv.setTextColor(getResources().getColor(R.color.text_black));
				newRow.addView(tv);

			}
			tableLayout.addView(newRow, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Sums the nightly prices over all but the last entry, applies at most one discount multiplier
	 * chosen by night count, and rounds the result to two decimals in totalPrice.
	 */
	private void computeTotal() {
		for (int i = 0; i < selectedList.size() - 1; i++) {

			totalPrice += selectedList.get(i).getPrice();

		}
		// 計價規則，如果住滿一周，則享受一周優惠，住滿一月，則享受一月優惠。
		if (selectedList.size() - 1 >= 30) {
			if (monthdiscount > 0) {
				// 優惠折扣大於0時進行修正
				totalPrice *= monthdiscount;
			}
		} else if (selectedList.size() - 1 >= 7) {
			if (weekdiscount > 0) {
				// 優惠折扣大於0時進行修正
				totalPrice *= weekdiscount;
			}
		}

		totalPrice = (float) (Math.round(totalPrice * 100)) / 100;
	}

}

package com.norlavio.pro.ui.interest.activity;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlavio.AppTest;
import com.norlavio.mivoide.R;

import org.junit.Test;

public class AttentionTest extends AppTest {
	void dbg(String w) {
		Attention a = host.find(Attention.class);
		PullToRefreshListView v = a.findViewById(R.id.attention_list);
		PullToRefreshListView x = a.findViewById(R.id.attention_list_xuan);
		System.out.println("DBG " + w + " ptr " + v.getVisibility() + " lv " + v.getRefreshableView().getVisibility() + " xptr " + x.getVisibility() + " xlv " + x.getRefreshableView().getVisibility()
				+ " layout " + a.findViewById(R.id.attention_layout).getVisibility());
	}

	@Test
	public void debug() throws Exception {
		signIn();
		call("addFollow", "ids", "[\"102\"]");
		host.launch(Attention.class, new Intent());
		dbg("0");
		host.run(2000);
		dbg("1");
		host.tap("attention_company");
		dbg("2");
		host.run(1000);
		dbg("3");
	}
}

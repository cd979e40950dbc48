/*
 * Shows every label from the app database and lets the user choose which apply, starting from the
 * labels passed in under "EXTRA_LABELS". The adapter keeps two lists: selected, seeded once from
 * the intent, and items, replaced whenever the label LiveData emits. Leaving by the back key or
 * the up arrow returns the selected list under the same extra with RESULT_OK. A "New" menu item
 * opens AddLabelActivity.
 */
package com.velsavel.alquranulkareem.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LabelAdapter;
import app.adapters.FunctionObserver;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import com.velsavel.alquranulkareem.databinding.ActivityLabelSelectBinding;

import java.util.ArrayList;
import java.util.List;

import quran.ui.ThemeManager;

import com.velsavel.alquranulkareem.database.LabelItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LabelSelectActivity extends CommonActivity {

   /**
    * Created together with the activity, so its lists exist before onCreate seeds them.
    */
   private final LabelAdapter adapter = new LabelAdapter();
   private ThemeManager themeHelper;
   private ActivityLabelSelectBinding binding;

   public final LabelAdapter getAdapter() {
      return adapter;
   }

   public final ThemeManager getTh() {
      return this.themeHelper;
   }

   @Override
   public void onBackPressed() {
      // The result uses the same extra name as the input, so callers pass and read the selection
      // with one key.
      Intent data = new Intent();
      data.putExtra("EXTRA_LABELS", adapter.selected);
      data.putParcelableArrayListExtra("EXTRA_LABELS", (ArrayList)adapter.selected);
      // setResult comes before super.onBackPressed, which finishes the activity, so the result is
      // in place when the caller gets control back.
      setResult(Activity.RESULT_OK, data);
      super.onBackPressed();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      themeHelper = new ThemeManager(this);
      super.onCreate(savedInstanceState);
      themeHelper.applyTheme();
      ActionBar actionBar = this.getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("Select labels");
      // The view binding is built by hand: inflate the layout, look up the RecyclerView, fail with
      // its resource name if it is absent, then wrap the root FrameLayout.
      View root = this.getLayoutInflater().inflate(R.layout.activity_label_select, null, false);
      RecyclerView labelsRv = (RecyclerView) root.findViewById(R.id.labels_rv);
      if (labelsRv == null) {
         String id = root.getResources().getResourceName(R.id.labels_rv);
         throw new NullPointerException("Missing required view with ID: ".concat(id));
      }
      FrameLayout layout = (FrameLayout) root;
      binding = new ActivityLabelSelectBinding(layout, labelsRv);
      this.setContentView(layout);
      LinearLayoutManager lm = new LinearLayoutManager(this);
      binding.labelsRv.setLayoutManager(lm);
      binding.labelsRv.setAdapter(adapter);
      ArrayList labels = this.getIntent().getParcelableArrayListExtra("EXTRA_LABELS");
      // Cleared first so that selected holds only the labels passed in.
      adapter.selected.clear();
      adapter.selected.addAll(labels);
      adapter.notifyDataSetChanged();
      LiveData labelsLiveData = QuranApp.appDatabase.labelDao().getAll();
      // Function1 adapter: the generic invoke casts the emitted value to a list and forwards it to
      // the typed overload, which replaces the adapter's items and redraws.
      final class ItemsObserver extends Lambda implements Function1 {
         @Override
         public Object invoke(Object list) {
            this.invoke((List) list);
            return Unit.INSTANCE;
         }

         public final void invoke(List<LabelItem> list) {
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
         }

         ItemsObserver() {
            super(1);
         }
      }
      // observeForever is not bound to the activity lifecycle, so updates are delivered even while
      // the screen is stopped.
      labelsLiveData.observeForever(new FunctionObserver(new ItemsObserver(), 0));
   }

   public final void setTh(ThemeManager th) {
      this.themeHelper = th;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Item id 290 is the id matched in onOptionsItemSelected.
      menu.add(0, 290, 0, "\uff0b New").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Up is routed through onBackPressed, so it returns the selection exactly as the back key
      // does.
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
      } else if (item.getItemId() == 290) {
         this.startActivity(new Intent(this, AddLabelActivity.class));
      }

      // super is still called after either branch has been handled.
      return super.onOptionsItemSelected(item);
   }
}

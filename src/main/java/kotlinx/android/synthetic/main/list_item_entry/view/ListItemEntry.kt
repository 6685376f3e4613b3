/*
 * Extension properties that give any View typed access to the children of a list_item_entry row.
 * Each getter calls findViewById on the receiver every time it is read, so nothing is cached and
 * reading a property twice in one bind searches the view tree twice. The property's declared type
 * is what the looked-up view is cast to when it is read. The receiver must be the inflated row, or
 * a view containing it, for the ids to be found.
 */
package kotlinx.android.synthetic.main.list_item_entry.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R

// What kotlin-android-extensions generated for list_item_entry.xml: view lookups by id.
val View.rvConditions: RecyclerView get() = findViewById(R.id.rvConditions)
val View.tvContact: TextView get() = findViewById(R.id.tvContact)
val View.tvMove: TextView get() = findViewById(R.id.tvMove)
val View.tvRetry: TextView get() = findViewById(R.id.tvRetry)
val View.tvCancel: TextView get() = findViewById(R.id.tvCancel)
val View.tvCompany: TextView get() = findViewById(R.id.tvCompany)
/**
 * Looked up as a TextView, so the view behind this id may be any TextView subclass, such as a
 * Button.
 */
val View.btnConditions: TextView get() = findViewById(R.id.btnConditions)
val View.tvDate: TextView get() = findViewById(R.id.tvDate)
val View.tvEntryLengthCost: TextView get() = findViewById(R.id.tvEntryLengthCost)
val View.tvServiceName: TextView get() = findViewById(R.id.tvServiceName)
val View.projectIcon: ImageView get() = findViewById(R.id.projectIcon)
val View.ivWorkerIcon: ImageView get() = findViewById(R.id.ivWorkerIcon)
val View.tvStatus: TextView get() = findViewById(R.id.tvStatus)
/**
 * The conditions container is typed as a LinearLayout, unlike the TextView and ImageView lookups
 * around it.
 */
val View.llConditions: LinearLayout get() = findViewById(R.id.llConditions)
val View.tvWarning: TextView get() = findViewById(R.id.tvWarning)
val View.tvTitleWarning: TextView get() = findViewById(R.id.tvTitleWarning)
val View.tvProjectName: TextView get() = findViewById(R.id.tvProjectName)
val View.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val View.tvWorkerName: TextView get() = findViewById(R.id.tvWorkerName)

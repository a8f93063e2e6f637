package io.github.cydaro.homebase.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.EntryPointAccessors
import io.github.cydaro.homebase.HomebaseApp
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.family.MemberPatch
import io.github.cydaro.homebase.data.plan.EventInput
import io.github.cydaro.homebase.data.plan.ListOp
import io.github.cydaro.homebase.data.signInWithFamily
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.ui.awaitMain
import java.time.Duration
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The six home-screen widgets placed as a launcher places them: bound through AppWidgetManager and
 * updated through the manifest's receivers, for a family signed in against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class PlacedWidgetsTest {

    @After fun forgetAccount() {
        System.clearProperty("homebase.signin.account")
    }

    /** Each placed widget's view shows the family's own event, list item, child or member. */
    @Test
    fun eachPlacedWidgetShowsTheFamilysOwnData() {
        HomebaseServer.shared()
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        // The manifest's startup provider, which Android creates at the app's start, sets up the
        // WorkManager in which Glance renders; Robolectric creates a provider only when asked.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        main.signInWithFamily("mum@tan.example", "Tan")
        val deps = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java)
        runBlocking {
            val now = ZonedDateTime.now()
            val iso = DateTimeFormatter.ISO_OFFSET_DATE_TIME
            deps.events().create(EventInput("Swimming", startsAt = now.minusHours(1).format(iso),
                endsAt = now.plusHours(1).format(iso), allDay = false, forMemberIds = emptyList(), reminders = emptyList()))
                .getOrThrow()
            deps.events().refresh(LocalDate.now(), LocalDate.now().plusDays(1)).getOrThrow()
            val listId = deps.lists().createList("Shopping", null).getOrThrow()
            deps.events().setShoppingList(listId).getOrThrow()
            deps.lists().change(listId, ListOp.Add("milk-1", "Milk", 1.0))
            val aisha = deps.families().addProfile("Aisha", null).getOrThrow()
            val week = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU").associateWith { listOf("Art") }
            deps.families().updateMember(aisha.id, MemberPatch(timetable = week)).getOrThrow()
        }

        val manager = AppWidgetManager.getInstance(app)
        val expected = mapOf(
            HomebaseWidgetReceiver::class.java to "Swimming",
            FamilyWidgetReceiver::class.java to "Mum",
            NextUpWidgetReceiver::class.java to "Swimming",
            ShoppingWidgetReceiver::class.java to "Milk",
            BagWidgetReceiver::class.java to "Aisha",
            QuickWidgetReceiver::class.java to "Check in",
        )
        val ids = expected.keys.withIndex().associate { (i, receiver) -> receiver to i + 1 }
        for ((receiver, id) in ids) {
            val provider = ComponentName(app, receiver)
            shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().also { it.provider = provider })
            manager.bindAppWidgetIdIfAllowed(id, provider)
            // Robolectric hands an explicit broadcast also to every receiver whose filter matches it;
            // the data, which no widget filter takes, keeps it to this widget's own receiver.
            app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, Uri.parse("widget:$id"))
                .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        }
        // Glance composes on the main looper with a frame clock that waits between frames, so the
        // looper's clock is moved on until every widget has a view.
        awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ids.values.all { shadowOf(manager).getViewFor(it) != null }
        }

        val shown = ids.mapValues { (receiver, id) -> texts(shadowOf(manager).getViewFor(id)).find { it == expected[receiver] } }
        assertEquals(expected, shown)
    }

    /** Every text of an applied widget view, the rows of its lists included. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is AdapterView<*> -> (0 until view.adapter.count).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Bundles unrelated callback implementations in one class with two untyped slots, first and
 * second, whose meaning depends on the interface method called and on kind. Each method casts the
 * slots to the types it expects, so the caller must build the instance with the pair that suits
 * the callback it registers, or a ClassCastException follows. The paths cover recording
 * remote-config fetch outcomes, forwarding a result or error, store updates, debug preference
 * toggles, passing one value to two listeners, and running or binding SQL on a database handle.
 */
package room.coroutines

import androidx.preference.Preference
import app.settings.debug.DebugSettingsFragment
import app.util.FileLogger
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Shared implementation of several callbacks; kind selects the body used by a() and execute().
class DispatchingCallback(val first: Any?, val second: Any?, val kind: Int) :
		n.a_2, m4.b_2.a_2, m8.a_2.a_3<Any?>, a4.h_2, w5.a_2, Preference.OnPreferenceChangeListener {

	/**
	 * Puts the key in first and the fragment in second, matching the casts in onPreferenceChange;
	 * kind 7 sends a() and execute() to their else branches.
	 */
	constructor(f: DebugSettingsFragment, str: String) : this(str, f, 7)

	override fun e(task: w5.i_2): Any? {
		val handler = first as com.google.firebase.remoteconfig.internal.b_2
		val d = second as Date
		// n() true stores status -1 with the fetch time; otherwise an x8.f_2 error stores 2, any
		// other error stores 1, and a null error stores nothing.
		if (task.n()) {
			val metadata = handler.h
			synchronized(metadata.b) {
				metadata.a.edit()
						.putInt("last_fetch_status", -1)
						.putLong("last_fetch_time_in_millis", d.time)
						.apply()
			}
		} else {
			val error = task.i()
			if (error != null) {
				if (error is x8.f_2) {
					val metadata = handler.h
					synchronized(metadata.b) {
						metadata.a.edit()
								.putInt("last_fetch_status", 2)
								.apply()
					}
				} else {
					val metadata = handler.h
					synchronized(metadata.b) {
						metadata.a.edit()
								.putInt("last_fetch_status", 1)
								.apply()
					}
				}
			}
		}
		return task
	}

	override fun c(error: Exception?) {
		val source = first as w5.j_2
		val result = second as u7.b0_2
		if (error != null) source.a(error) else source.b(result)
	}

	override fun execute(): Any? {
		// Kind 2 hands second to store.c.j as an Iterable; any other kind reads second as a
		// String-to-Int map and passes each pair to store.i.h.
		when (kind) {
			2 -> {
				val store = first as k4.k_2
				store.c.j(second as Iterable<*>)
				return null
			}
			else -> {
				val store = first as k4.k_2
				for (entry in (second as Map<*, *>).entries) {
					store.i.h(entry.value as Int, h4.c_2.b_2.INVALID_PAYLOD, entry.key as String)
				}
				return null
			}
		}
	}

	override fun onPreferenceChange(preference: Preference, p1: Any?): Boolean {
		val fragment = second as DebugSettingsFragment
		val key = first as String
		val presenter = fragment.presenter
		val turnOn = p1 as Boolean
		// Unlisted keys are ignored, and returning true for every key lets the preference keep its
		// new value.
		when (key) {
			"testMode" -> {
				presenter.launch(Dispatchers.IO) { presenter.setTestMode(turnOn) }
			}
			"lowLatencyEnabled" -> {
				presenter.launch(Dispatchers.IO) { presenter.setLowLatencyEnabled(turnOn) }
			}
			"showAllDevices" -> {
				presenter.launch(Dispatchers.IO) { presenter.setShowAllDevices(turnOn) }
			}
			"loggingEnabled" -> {
				presenter.launch(Dispatchers.IO) { presenter.setLoggingEnabled(turnOn) }
				// Planting or uprooting runs at once on the calling thread while the presenter
				// call runs on IO; a failure is logged only if lg.a_2.f() exceeds zero.
				if (turnOn) {
					try {
						lg.a_2.e(FileLogger(presenter.context))
					} catch (e: IllegalArgumentException) {
						if (lg.a_2.f() > 0)
							lg.a_2.a(null, "Cannot plant FileLoggingTree")
					}
				} else {
					try {
						lg.a_2.g(FileLogger(presenter.context))
					} catch (e: IllegalArgumentException) {
						if (lg.a_2.f() > 0)
							lg.a_2.a(null, "Cannot uproot FileLoggingTree")
					}
				}
			}
		}
		return true
	}

	override fun d(p0: m8.b_2<Any?>) {
		@Suppress("UNCHECKED_CAST")
		(first as m8.a_2.a_3<Any?>).d(p0)
		@Suppress("UNCHECKED_CAST")
		(second as m8.a_2.a_3<Any?>).d(p0)
	}

	override fun a(p0: Any?): Any? {
		return when (kind) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				(p0 as h1.a_2).m0(first as String, second as Array<Any?>)
				null
			}
			else -> {
				val query = first as e1.c_2.b_2
				val function = second as n.a_2
				val stmt = (p0 as h1.a_2).B(query.m)
				// Binding indexes are 1-based, so the third entry binds at 3; null binds through
				// stmt.I, and values of any other type are not bound.
				for ((i, parameter) in query.n.withIndex()) {
					val index = i + 1
					if (parameter == null) {
						stmt.I(index)
					} else when (parameter) {
						is Long -> stmt.h0(index, parameter)
						is Double -> stmt.K(index, parameter)
						is String -> stmt.s(index, parameter)
						is ByteArray -> stmt.r0(index, parameter)
					}
				}
				function.a(stmt)
			}
		}
	}

}

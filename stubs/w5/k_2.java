// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement database: a the component holder, b the engine; h()/i() check the worker thread; A() the database, with its default_event_params table. Library internals copy; see README.
package w5;

import android.database.sqlite.SQLiteDatabase;

public final class k_2 {
    public final k4_2 a;
    public final s6_2 b;
    public final SQLiteDatabase db;

    public k_2(k4_2 a, s6_2 b, SQLiteDatabase db) {
        this.a = a;
        this.b = b;
        this.db = db;
    }

    public void h() {
        a.l.h();
    }

    public void i() {
        a.l.h();
    }

    public SQLiteDatabase A() {
        db.execSQL("CREATE TABLE IF NOT EXISTS default_event_params (app_id TEXT PRIMARY KEY, parameters BLOB)");
        return db;
    }
}

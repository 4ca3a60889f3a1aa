// Stand-in for androidx.room:room-rxjava2 (RxRoom; no registry reachable here serves it): the one member the generated
// DAOs call. The Flowable runs the query when subscribed and again each time one of the tables is written.
package androidx.room;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import kotlin.jvm.functions.Function1;

public final class RxRoom {

    private RxRoom() {
    }

    public static <T> Flowable<T> createFlowable(RoomDatabase db, boolean inTransaction, String[] tableNames,
                                                 Function1<SQLiteConnection, T> block) {
        return Flowable.create(emitter -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(DBUtil.performBlocking(db, true, inTransaction, block));
                    }
                }
            };
            db.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> db.getInvalidationTracker().removeObserver(observer));
            emitter.onNext(DBUtil.performBlocking(db, true, inTransaction, block));
        }, BackpressureStrategy.LATEST);
    }
}

package app.util;

import app.util.bz3;
import app.util.cz3;
import app.util.hp4;
import app.util.im4;
import app.util.jm4;
import app.util.jz3;
import app.util.l04;
import app.util.pz3;
import app.util.qy3;
import app.util.t26;
import app.util.t34;
import app.util.yn4;
import app.util.yw3;

public final class FlowableDoOnEach<T> extends t34<T, T> {
    public final pz3<? super T> onNext;
    public final pz3<? super Throwable> onError;
    public final jz3 onComplete;
    public final jz3 onAfterTerminate;

    public FlowableDoOnEach(yw3<T> source, pz3<? super T> onNext,
                            pz3<? super Throwable> onError,
                            jz3 onComplete,
                            jz3 onAfterTerminate) {
        super(source);
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
    }

    @Override
    public void i6(t26<? super T> s) {
        if (s instanceof l04) {
            d.h6(new ConditionalDoOnEachSubscriber<>((l04<? super T>) s, onNext, onError, onComplete, onAfterTerminate));
        } else {
            d.h6(new DoOnEachSubscriber<>(s, onNext, onError, onComplete, onAfterTerminate));
        }
    }

    public static final class DoOnEachSubscriber<T> extends jm4<T, T> {
        public final pz3<? super T> onNext;
        public final pz3<? super Throwable> onError;
        public final jz3 onComplete;
        public final jz3 onAfterTerminate;

        public DoOnEachSubscriber(t26<? super T> actual,
                                  pz3<? super T> onNext,
                                  pz3<? super Throwable> onError,
                                  jz3 onComplete,
                                  jz3 onAfterTerminate) {
            super(actual);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
            this.onAfterTerminate = onAfterTerminate;
        }

        @Override
        public void onNext(T t) {
            if (f) {
                return;
            }

            if (g != 0) {
                c.onNext(null);
                return;
            }

            try {
                onNext.accept(t);
            } catch (Throwable ex) {
                e(ex);
                return;
            }

            c.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            if (f) {
                hp4.Y(t);
                return;
            }

            boolean relay = true;
            f = true;
            try {
                onError.accept(t);
            } catch (Throwable ex) {
                cz3.b(ex);
                c.onError(new bz3(t, ex));
                relay = false;
            }

            if (relay) {
                c.onError(t);
            }

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                cz3.b(ex);
                hp4.Y(ex);
            }
        }

        @Override
        public void onComplete() {
            if (f) {
                return;
            }

            try {
                onComplete.run();
            } catch (Throwable ex) {
                e(ex);
                return;
            }

            f = true;
            c.onComplete();

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                cz3.b(ex);
                hp4.Y(ex);
            }
        }

        @Override
        public int requestFusion(int mode) {
            return g(mode);
        }

        @qy3
        @Override
        public T poll() throws Exception {
            T v;

            try {
                v = e.poll();
            } catch (Throwable ex) {
                cz3.b(ex);
                try {
                    onError.accept(ex);
                } catch (Throwable exc) {
                    throw new bz3(ex, exc);
                }
                throw yn4.d(ex);
            }
            if (v != null) {
                try {
                    onNext.accept(v);
                } catch (Throwable ex) {
                    cz3.b(ex);
                    try {
                        onError.accept(ex);
                    } catch (Throwable exc) {
                        throw new bz3(ex, exc);
                    }
                    throw yn4.d(ex);
                } finally {
                    onAfterTerminate.run();
                }
            } else if (g == 1) {
                onComplete.run();
                onAfterTerminate.run();
            }
            return v;
        }
    }

    public static final class ConditionalDoOnEachSubscriber<T> extends im4<T, T> {
        public final pz3<? super T> onNext;
        public final pz3<? super Throwable> onError;
        public final jz3 onComplete;
        public final jz3 onAfterTerminate;

        public ConditionalDoOnEachSubscriber(l04<? super T> actual,
                                             pz3<? super T> onNext,
                                             pz3<? super Throwable> onError,
                                             jz3 onComplete,
                                             jz3 onAfterTerminate) {
            super(actual);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
            this.onAfterTerminate = onAfterTerminate;
        }

        @Override
        public void onNext(T t) {
            if (f) {
                return;
            }

            if (g != 0) {
                c.onNext(null);
                return;
            }

            try {
                onNext.accept(t);
            } catch (Throwable ex) {
                e(ex);
                return;
            }

            c.onNext(t);
        }

        @Override
        public boolean h(T t) {
            if (f) {
                return false;
            }

            try {
                onNext.accept(t);
            } catch (Throwable ex) {
                e(ex);
                return false;
            }

            return c.h(t);
        }

        @Override
        public void onError(Throwable t) {
            if (f) {
                hp4.Y(t);
                return;
            }

            boolean relay = true;
            f = true;
            try {
                onError.accept(t);
            } catch (Throwable ex) {
                cz3.b(ex);
                c.onError(new bz3(t, ex));
                relay = false;
            }

            if (relay) {
                c.onError(t);
            }

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                cz3.b(ex);
                hp4.Y(ex);
            }
        }

        @Override
        public void onComplete() {
            if (f) {
                return;
            }

            try {
                onComplete.run();
            } catch (Throwable ex) {
                e(ex);
                return;
            }

            f = true;
            c.onComplete();

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                cz3.b(ex);
                hp4.Y(ex);
            }
        }

        @Override
        public int requestFusion(int mode) {
            return g(mode);
        }

        @qy3
        @Override
        public T poll() throws Exception {
            T v;

            try {
                v = e.poll();
            } catch (Throwable ex) {
                cz3.b(ex);
                try {
                    onError.accept(ex);
                } catch (Throwable exc) {
                    throw new bz3(ex, exc);
                }
                throw yn4.d(ex);
            }
            if (v != null) {
                try {
                    onNext.accept(v);
                } catch (Throwable ex) {
                    cz3.b(ex);
                    try {
                        onError.accept(ex);
                    } catch (Throwable exc) {
                        throw new bz3(ex, exc);
                    }
                    throw yn4.d(ex);
                } finally {
                    onAfterTerminate.run();
                }
            } else if (g == 1) {
                onComplete.run();
                onAfterTerminate.run();
            }
            return v;
        }
    }
}

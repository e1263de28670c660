/*
 * Stand-in for the novel SDK's book-shelf fragment (the SDK and its book server are not here): it shows an
 * empty page and has no reading history, so there is never a page to go back to.
 */
package iwangzha.com.novel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class NovelAllFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}

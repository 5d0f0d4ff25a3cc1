package com.bramerel.puzzle.edit.ui;

import androidx.fragment.app.Fragment;

/**
 * A page of a view pager (the main tabs, the video categories).
 */
public class PageFragment extends Fragment {
}

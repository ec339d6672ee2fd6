package com.cynotia.vpn.repository
